/*
 * Lists strings like SelectCityTwoAdapter and marks the row at mSelectItem with its own background
 * and text colors. getView lets the parent inflate or reuse the row and set its text, then colors
 * it.
 */
package com.priratix.society.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priratix.society.R;

import java.util.List;

/**
 * 选择城市左侧（主）列表的适配器，选中的一行高亮
 */
public class SelectCityOneAdapter extends SelectCityTwoAdapter {

    private static final int BG_SELECTED = 0xFFFFFFFF;
    private static final int BG_NORMAL = 0xFFF2F2F2;
    private static final int TEXT_SELECTED = 0xFF1E90FF;
    private static final int TEXT_NORMAL = 0xFF333333;

    /**
     * Starts at 0, so the first row is highlighted until setSelectItem is called. setSelectItem
     * only stores the value, and rows change only once getView runs again, for example after
     * notifyDataSetChanged.
     */
    private int mSelectItem;

    public SelectCityOneAdapter(Context context, List<String> list) {
        super(context, list);
    }

    public void setSelectItem(int position) {
        mSelectItem = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        TextView text = convertView.findViewById(R.id.Search_more_moreitem_txt);
        boolean selected = position == mSelectItem;
        // Both branches set a color because rows are recycled; a reused row would otherwise keep
        // the highlight of the position it showed before.
        convertView.setBackgroundColor(selected ? BG_SELECTED : BG_NORMAL);
        text.setTextColor(selected ? TEXT_SELECTED : TEXT_NORMAL);
        return convertView;
    }
}
