/*
 * Maps a report tab position to a newly built fragment: 0 gives ReportRecordFragment and 1 gives
 * ApplyReportFragment.
 */
package com.priratix.society.factory;

import com.priratix.society.base.BaseFragment;
import com.priratix.society.fragment.ApplyReportFragment;
import com.priratix.society.fragment.ReportRecordFragment;

/**
 * 上报 TAB 对应Fragment 的工厂类
 */
public class ReportTabFragmentFactory {

    public static final int FRAGMENT_REPORTRECORD = 0;
    public static final int FRAGMENT_APPLYREPORT = 1;

    /**
     * Each call creates a fresh instance without caching, and positions other than 0 and 1 fall to
     * the default branch and yield null.
     */
    public static BaseFragment getFragment(int pos) {
        BaseFragment fragment = null;

        switch (pos) {
            case FRAGMENT_REPORTRECORD:
                fragment = new ReportRecordFragment();
                break;
            case FRAGMENT_APPLYREPORT:
                fragment = new ApplyReportFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

}
