/*
 * Base for list or grid row holders: each holder builds its row view, tags that view with itself,
 * and keeps the row's data item. An adapter calls one of the setDataAndRefreshHolderView
 * overloads, which stores the item and then calls the matching refreshHolderView hook. The hooks
 * and operateItem do nothing unless a subclass overrides them.
 */
package com.priratix.society.base;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * listview或者gridivew的设配器封装</br>
 *
 * @param <T>
 */
public abstract class BaseHolder<T> {

    // 孩子所携带的实体
    private T mData;

    /**
     * Runs the abstract initHolderView during construction, before the subclass's own field
     * initializers and constructor body. That method therefore cannot rely on the subclass's
     * fields.
     */
    public View mHolderView = initHolderView();

    public BaseHolder() {
        mHolderView.setTag(this);
    }

    public View getHolderView() {
        return mHolderView;
    }

    // 设置数据，并刷新Itemview
    public void setDataAndRefreshHolderView(T data) {
        this.mData = data;
        refreshHolderView(this.mData);
    }

    // 设置数据，并刷新Itemview
    public void setDataAndRefreshHolderView(Context context, T data,
                                            int position) {
        this.mData = data;
        refreshHolderView(context, this.mData, position);
    }

    // 设置数据，并刷新Itemview
    public void setDataAndRefreshHolderView(T data,
                                            int position, List<T> list,
                                            BaseAdapter adapter) {
        this.mData = data;
        refreshHolderView(this.mData, position, list, adapter);
    }

    public void refreshHolderView(T data) {
    }

    public void refreshHolderView(Context context, T data, int position) {
    }

    public void refreshHolderView(T data, int position,
                                  List<T> list, BaseAdapter adapter) {

    }

    public void operateItem(Context context, int position, BaseAdapter adapter, List<T> list) {

    }
    /**
     * 创建Item布局View对象
     */
    public abstract View initHolderView();


}
