/*
 * Maps a tab position on the businesses page to a newly built fragment. Position 0 gives
 * WanYueStyleFragment, and positions 1 through 3 each give their own BusinessesDetailFragment.
 */
package com.priratix.society.factory;

import com.priratix.society.base.BaseFragment;
import com.priratix.society.fragment.BusinessesDetailFragment;
import com.priratix.society.fragment.WanYueStyleFragment;

/**
 * 商家 Tab 对应 Fragment 的工厂类
 */
public class BusinessesFragmentFactory {

    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;
    public static final int FRAGMENT_THREE = 2;
    public static final int FRAGMENT_FOUR = 3;

    /**
     * No cache is kept, so each call builds a fresh fragment. For example, calling twice with pos
     * 2 gives two distinct BusinessesDetailFragment objects, and a caller that needs the same
     * instance must hold on to it.
     */
    public static BaseFragment getFragment(int pos) {
        BaseFragment fragment = null;
        switch (pos) {
            case FRAGMENT_ONE:
                fragment = new WanYueStyleFragment();
                break;
            case FRAGMENT_TWO:
                fragment = new BusinessesDetailFragment();
                break;
            case FRAGMENT_THREE:
                fragment = new BusinessesDetailFragment();
                break;
            case FRAGMENT_FOUR:
                fragment = new BusinessesDetailFragment();
                break;
            // Any position outside 0 to 3 leaves fragment as null, and null is returned.
            default:
                break;
        }
        return fragment;
    }

}
