/*
 * Maps a post or hot-news tab position to a fragment, checking a static cache first: 0 gives
 * PostFragment and 1 gives HotNewsFragment.
 */
package com.priratix.society.factory;

import android.support.v4.util.SparseArrayCompat;

import com.priratix.society.base.BaseFragment;
import com.priratix.society.fragment.HotNewsFragment;
import com.priratix.society.fragment.PostFragment;

/**
 * 帖子/热门 TAB 对应Fragment 的工厂类
 */
public class TopNewsTabFragmentFactory {

    public static final int FRAGMENT_POST = 0;
    public static final int FRAGMENT_HOTNEWS = 1;
    /**
     * Fragment缓存
     */
    static SparseArrayCompat<BaseFragment> cachesFragment = new SparseArrayCompat<BaseFragment>();

    public static BaseFragment getFragment(int pos) {
        BaseFragment fragment = null;

        // A non-null cached entry is returned directly, and otherwise the switch below builds a
        // fresh instance.
        BaseFragment tmpFragment = cachesFragment.get(pos);

        if (tmpFragment != null) {
            fragment = tmpFragment;
        } else {
            // This method never writes to the cache, so on a miss each call returns a new
            // fragment, and unknown positions return null.
            switch (pos) {
                case FRAGMENT_POST:
                    fragment = new PostFragment();
                    break;
                case FRAGMENT_HOTNEWS:
                    fragment = new HotNewsFragment();
                    break;
                default:
                    break;
            }
        }

        return fragment;
    }

}
