/*
 * Shows one evaluation in a list, with its content and creation time, in views taken from
 * item_myassess.
 */
package com.priratix.society.holder;

import android.view.View;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.AssessBean;
import com.priratix.society.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的评价
 */
public class MyAssessHolder extends BaseHolder<AssessBean> {

    @ViewInject(R.id.tv_ascontent)
    private TextView mAscontent;
    @ViewInject(R.id.tv_asdate)
    private TextView mAsdate;

    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_myassess, null);
        // xUtils fills the @ViewInject fields from the inflated view by id. refreshHolderView
        // reads those fields, so this step must run before any refresh.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void refreshHolderView(AssessBean data) {
        mAscontent.setText(data.getContent());
        mAsdate.setText(data.getCreatetime());

    }
}
