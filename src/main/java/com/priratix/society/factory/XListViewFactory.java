/*
 * Builds an XListView on the application context from UIUtils, with pull refresh and pull load
 * both enabled so list screens share one setup.
 */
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
     * Each call returns a new view, where the null divider drops the row separators and fast
     * scrolling adds the drag thumb.
     */
    public static XListView createListView() {
        XListView listView = new XListView(
                UIUtils.getContext());
        listView.setFastScrollEnabled(true);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // make selector transparent
        listView.setDivider(null);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        return listView;
    }
}
