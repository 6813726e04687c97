// Stand-in for xUtils 2 BitmapUtils: only used as a field type (BaseFragment).
package com.lidroid.xutils;

public class BitmapUtils {
}
