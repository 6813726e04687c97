// Stand-in for the Hyphenate chat SDK's EMOptions: no option is used.
package com.hyphenate.chat;

public class EMOptions {
}
