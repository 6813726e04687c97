/*
 * Maps a message-center tab position to a fragment held in a static cache. Position 0 gives
 * VillageFragment and position 1 gives SystemFragment, both built on first use and reused
 * afterwards.
 */
package com.priratix.society.factory;

import android.support.v4.util.SparseArrayCompat;

import com.priratix.society.base.BaseFragment;
import com.priratix.society.fragment.SystemFragment;
import com.priratix.society.fragment.VillageFragment;

/**
 * 消息中心的工厂类
 */
public class MessageCenterFactory {

    public static final int FRAGMENT_VILLAGE = 0;
    public static final int FRAGMENT_SYSTEM = 1;
    /**
     * Fragment缓存
     */
    static SparseArrayCompat<BaseFragment> cachesFragment = new SparseArrayCompat<BaseFragment>();

    public static BaseFragment getFragment(int pos) {
        BaseFragment fragment = null;

        // The cache is keyed on the raw position, so it holds at most one fragment per tab for as
        // long as the class stays loaded.
        BaseFragment tmpFragment = cachesFragment.get(pos);

        if (tmpFragment != null) {
            fragment = tmpFragment;
        } else {
            switch (pos) {
                case FRAGMENT_VILLAGE:
                    fragment = new VillageFragment();
                    break;
                case FRAGMENT_SYSTEM:
                    fragment = new SystemFragment();
                    break;
                // Other positions leave fragment null. That null is cached and returned, and a
                // later call for the same position just runs the switch again.
                default:
                    break;
            }
            cachesFragment.put(pos, fragment);
        }

        return fragment;
    }

}
