/*
 * Builds the row view for a business detail item from item_businessesdetail. Its image, title and
 * price views are bound by id through @ViewInject.
 */
package com.priratix.society.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.BussinessesDetailBean;
import com.priratix.society.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的企业详情
 */
public class MyBusinessesDetailHolder extends BaseHolder<BussinessesDetailBean> {
    @ViewInject(R.id.iv_buss)
    private ImageView mIv;
    @ViewInject(R.id.tv_titile)
    private TextView mTitile;
    @ViewInject(R.id.tv_price)
    private TextView mPrice;
    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_businessesdetail, null);
        // Binds mIv, mTitile and mPrice to the views in this row; until this runs, those fields
        // are null.
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void refreshHolderView(BussinessesDetailBean data) {

    }
}
