/*
 * Builds and fills one row of a hot-news list. initHolderView inflates the item_hotnews layout and
 * keeps its date, title and image views. refreshHolderView then copies a TopNewsBean's title and
 * add time into those views and loads its thumbnail.
 */
package com.priratix.society.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.TopNewsBean;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.UIUtils;

/**
 * 热门新闻
 */
public class HotNewsHolder extends BaseHolder<TopNewsBean> {
    private TextView mTv_newsdate;
    private TextView mTv_newstitle;
    private ImageView mIv_hotnews;

    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_hotnews, null);
        mTv_newsdate = view.findViewById(R.id.tv_date);
        mTv_newstitle = view.findViewById(R.id.tv_title);
        mIv_hotnews = view.findViewById(R.id.iv_top);
        return view;
    }

    @Override
    public void refreshHolderView(TopNewsBean data) {
        mTv_newstitle.setText(data.getNews_title());
        mTv_newsdate.setText(data.getAdd_time());
        // The bean supplies only a path, so it is joined to the site's base address before
        // BitmapHelper loads it into the image view.
        BitmapHelper.display(mIv_hotnews, "https://community.example" + data.getNews_thumbs());
    }
}
