/*
 * Shows a help request's title in a single text view from item_help, bound through xUtils
 * @ViewInject.
 */
package com.priratix.society.holder;

import android.view.View;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.HelpBean;
import com.priratix.society.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 求助
 */
public class MyHelpHolder extends BaseHolder<HelpBean> {
    @ViewInject(R.id.tv_help)
    private TextView mTvHelp;


    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_help, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void refreshHolderView(HelpBean data) {
        // Only the title is shown; nothing else in the HelpBean is read here.
        mTvHelp.setText(data.getTitle());
    }
}
