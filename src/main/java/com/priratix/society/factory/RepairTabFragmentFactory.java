/*
 * Maps a repair tab position to a newly built fragment: 0 gives MyRepairFragment and 1 gives
 * ApplyRepairFragment.
 */
package com.priratix.society.factory;

import com.priratix.society.base.BaseFragment;
import com.priratix.society.fragment.ApplyRepairFragment;
import com.priratix.society.fragment.MyRepairFragment;

/**
 * 报修 TAB 对应Fragment 的工厂类
 */
public class RepairTabFragmentFactory {

    public static final int FRAGMENT_MYREPAIR = 0;
    public static final int FRAGMENT_APPLYREPAIR = 1;

    /**
     * No cache is kept, so each call returns a distinct instance, and any position other than 0 or
     * 1 returns null.
     */
    public static BaseFragment getFragment(int pos) {
        BaseFragment fragment = null;

        switch (pos) {
            case FRAGMENT_MYREPAIR:
                fragment = new MyRepairFragment();
                break;
            case FRAGMENT_APPLYREPAIR:
                fragment = new ApplyRepairFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

}
