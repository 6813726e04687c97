package com.priratix.society.adapter;

/**
 * Holds the Laziable marker that the pager fragments implement.
 */
public abstract class LazyFragmentPagerAdapter {

    /**
     * 标记：页面显示时才加载的Fragment
     */
    public interface Laziable {
    }
}
