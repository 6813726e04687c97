/*
 * Maps a main-page tab position to a newly built fragment: 0 is home, 1 is keeper, 2 is service
 * and 3 is my.
 */
package com.priratix.society.factory;

import com.priratix.society.base.BaseFragment;
import com.priratix.society.fragment.HomeFragment;
import com.priratix.society.fragment.KeeperFragemt;
import com.priratix.society.fragment.MyFragment;
import com.priratix.society.fragment.ServiceFragment;

/**
 * 主页面 Tab 对应的 Fragment 的工厂类
 */
public class FragmentFactory {

    public static final int FRAGMENT_HOME = 0;
    public static final int FRAGMENT_KEEPER = 1;
    public static final int FRAGMENT_SERVICE = 2;
    public static final int FRAGMENT_MY = 3;

    /**
     * Nothing is cached here, so repeated calls for the same position give separate fragment
     * instances.
     */
    public static BaseFragment getFragment(int pos) {
        BaseFragment fragment = null;
        switch (pos) {
            case FRAGMENT_HOME:
                fragment = new HomeFragment();
                break;
            case FRAGMENT_KEEPER:
                fragment = new KeeperFragemt();
                break;
            case FRAGMENT_SERVICE:
                fragment = new ServiceFragment();
                break;
            case FRAGMENT_MY:
                fragment = new MyFragment();
                break;
            // Negative or out-of-range positions reach this branch, and the method returns null.
            default:
                break;
        }
        return fragment;
    }

}
