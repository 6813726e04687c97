/*
 * Maps a service-page tab position to a fragment, and only the businesses position produces one.
 */
package com.priratix.society.factory;

import com.priratix.society.base.BaseFragment;
import com.priratix.society.fragment.BusinessesFragment;

/**
 * 服务页面包含的 Tab Fragment 的工厂类
 */
public class ServiceTabFragmentFactory {
    public static final int FRAGMENT_BUSINESSES = 0;
    public static final int FRAGMENT_HOUSEKEEPING = 1;
    public static final int FRAGMENT_REPAIR = 2;
    public static final int FRAGMENT_MATRON = 3;
    public static final int FRAGMENT_EXPRESS = 4;

    public static BaseFragment getFragment(int pos) {
        BaseFragment fragment = null;
        switch (pos) {
            case FRAGMENT_BUSINESSES:
                // Position 0 builds a new BusinessesFragment on every call.
                fragment = new BusinessesFragment();
                break;
            // Positions 1 to 4 have constants but no case here, so they end in this branch and
            // return null, just as unknown values do.
            default:
                break;
        }

        return fragment;
    }

}
