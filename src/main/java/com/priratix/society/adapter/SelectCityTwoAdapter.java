/*
 * Shows each string of the given list as one item_selectcity row, reusing a passed-in row instead
 * of inflating a new one.
 */
package com.priratix.society.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priratix.society.R;

import java.util.List;

/**
 * 选择城市右侧（次级）列表的适配器
 */
public class SelectCityTwoAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list itself is kept, so changes to it show after notifyDataSetChanged; getCount
     * calls size on it directly.
     */
    private List<String> mList;

    public SelectCityTwoAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are unique only within the current list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when there is no row to reuse; the text is set every time because
        // a reused row still holds its old string.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_selectcity, null);
        }
        TextView text = convertView.findViewById(R.id.Search_more_moreitem_txt);
        text.setText(mList.get(position));
        return convertView;
    }
}
