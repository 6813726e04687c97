/*
 * Shows the rows of SuperBaseAdapter, but when the list is null it reports one row and draws it
 * with a fresh holder that gets no data.
 */
package com.priratix.society.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.SuperBaseAdapter;

import java.util.List;

/**
 * SuperBaseAdapter for the visitor code list: with no data it still shows one row, which its
 * holder fills by itself.
 */
public abstract class VisiterCodeAdapter<T> extends SuperBaseAdapter<T> {

    /**
     * Kept here as well because SuperBaseAdapter's own field is private and both overrides need to
     * test for null.
     */
    private List<T> mDataSource;

    public VisiterCodeAdapter(AbsListView absListView, List<T> dataSource) {
        super(absListView, dataSource);
        mDataSource = dataSource;
    }

    @Override
    public int getCount() {
        // Only a null list gives the single row; an empty list still gives zero rows from the
        // parent.
        return mDataSource == null ? 1 : super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mDataSource != null) {
            return super.getView(position, convertView, parent);
        }
        // A new holder comes from getSpecialHolder; for a reused row the holder is read back from
        // the view's tag.
        BaseHolder<T> holder;
        if (convertView == null) {
            holder = getSpecialHolder();
        } else {
            holder = (BaseHolder<T>) convertView.getTag();
        }
        return holder.getHolderView();
    }
}
