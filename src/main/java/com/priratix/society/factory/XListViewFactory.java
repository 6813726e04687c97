package com.priratix.society.factory;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.priratix.society.utils.UIUtils;
import com.priratix.society.view.me.maxwin.view.XListView;

/**
 * 加载公用Xlistview的工厂
 */
public class XListViewFactory {
    public static long mPreUpdateTime;

    /**
     * Builds a new list on the application context on each call. Pull refresh and pull load are
     * both on, so callers must handle both.
     */
    public static XListView createListView() {
        XListView mListView = new XListView(
                UIUtils.getContext());
        mListView.setFastScrollEnabled(true);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // make selector transparent
        // No divider line is drawn between rows.
        mListView.setDivider(null);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        return mListView;
    }
}
