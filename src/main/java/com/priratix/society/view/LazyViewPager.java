/*
 * Turns off swipe paging by never intercepting or consuming touches, so pages change only through
 * setCurrentItem calls.
 */
package com.priratix.society.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 主页面的ViewPager：页面只随底部按钮切换，不能手势滑动
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches go to the page itself.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves drags unhandled, so the pager never scrolls by itself.
        return false;
    }
}
