/*
 * Shows one news headline row. initHolderView caches the title, date and image views by id. The
 * three-argument refreshHolderView then sets the title and date text and loads the thumbnail by
 * appending the bean's path to a fixed image-host prefix.
 */
package com.priratix.society.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.TopNewsBean;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.UIUtils;

public class TopNewsHolder extends BaseHolder<TopNewsBean>{
    private TextView mTv_newstitle;
    private TextView mTv_newsData;
    private ImageView mIv_topnews;

    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_topnews,null);
        mTv_newstitle = view.findViewById(R.id.tv_newstitle);
        mTv_newsData = view.findViewById(R.id.tv_newsdate);
        mIv_topnews = view.findViewById(R.id.iv_topnews);
        return view;
    }

    @Override
    public void refreshHolderView(Context context, TopNewsBean data, int position) {
        mTv_newstitle.setText(data.getNews_title());
        mTv_newsData.setText(data.getAdd_time());
        // Unlike the business rows, there is no empty-path fallback here, so an empty thumbnail
        // requests only the prefix.
        BitmapHelper.display(mIv_topnews, "https://images.example" + data.getNews_thumbs());
    }
}
