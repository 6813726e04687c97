// Stand-in for ObservableScrollView's ScrollState: the direction of the last scroll.
package com.github.ksoichiro.android.observablescrollview;

public enum ScrollState {
    STOP, UP, DOWN
}
