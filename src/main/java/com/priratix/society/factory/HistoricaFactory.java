/*
 * Maps a history tab position to a fragment, keeping instances in a shared static cache. Position
 * 0 gives PassFragment and position 1 gives RefuseFragment, each built on the first request and
 * reused afterwards.
 */
package com.priratix.society.factory;

import android.support.v4.util.SparseArrayCompat;

import com.priratix.society.base.BaseFragment;
import com.priratix.society.fragment.PassFragment;
import com.priratix.society.fragment.RefuseFragment;

/**
 * 历史记录Tab对应Fragment的工厂类
 */
public class HistoricaFactory {

    public static final int FRAGMENT_PASS = 0;
    public static final int FRAGMENT_REFUER = 1;
    /**
     * Fragment缓存
     */
    static SparseArrayCompat<BaseFragment> cachesFragment = new SparseArrayCompat<BaseFragment>();

    public static BaseFragment getFragment(int pos) {
        BaseFragment fragment = null;

        // A cached non-null entry is returned as it is. For example, a second call with pos 0
        // yields the same PassFragment as the first call.
        BaseFragment tmpFragment = cachesFragment.get(pos);

        if (tmpFragment != null) {
            fragment = tmpFragment;
        } else {
            switch (pos) {
                case FRAGMENT_PASS:
                    fragment = new PassFragment();
                    break;
                case FRAGMENT_REFUER:
                    fragment = new RefuseFragment();
                    break;
                default:
                    break;
            }
            // The result is stored even when it is null for an unknown position. A null entry
            // counts as a miss on the next lookup, so the switch runs again.
            cachesFragment.put(pos, fragment);
        }

        return fragment;
    }

}
