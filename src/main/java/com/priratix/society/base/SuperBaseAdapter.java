package com.priratix.society.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter whose rows are BaseHolders. It draws the caller's own list, so a change to that list shows
 * after notifyDataSetChanged; a null list draws no rows.
 */
public abstract class SuperBaseAdapter<T> extends BaseAdapter {

    private AbsListView mAbsListView;
    private List<T> mDataSource;

    public SuperBaseAdapter(AbsListView absListView, List<T> dataSource) {
        mAbsListView = absListView;
        mDataSource = dataSource;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView never reads the list in that case.
        return mDataSource == null ? 0 : mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSource == null ? null : mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> holder;
        if (convertView == null) {
            // A new holder is made only when there is no row to recycle; otherwise the tag on the
            // recycled row is reused.
            holder = getSpecialHolder();
        } else {
            holder = (BaseHolder<T>) convertView.getTag();
        }
        // position lies within getCount, so with a non-null list this read stays in range.
        T data = mDataSource.get(position);
        // holders override different refresh variants, so all three are called
        holder.setDataAndRefreshHolderView(data);
        // The three calls run in this order for every row, so a holder that handles more than one
        // variant is filled more than once.
        holder.setDataAndRefreshHolderView(getContext(), data, position);
        holder.setDataAndRefreshHolderView(data, position, mDataSource, this);
        return holder.getHolderView();
    }

    public Context getContext() {
        // The context comes from the list view passed to the constructor.
        return mAbsListView.getContext();
    }

    /**
     * The holder that builds and fills one row.
     */
    public abstract BaseHolder<T> getSpecialHolder();
}
