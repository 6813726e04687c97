/*
 * Shows one property-management message, with its title, add time and content, in views from
 * item_property.
 */
package com.priratix.society.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.PropertyBean;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.view.CircleImageView;

/**
 * 我的物业消息
 */
public class PropertyHolder extends BaseHolder<PropertyBean> {

    private TextView mTv_prodate;
    private TextView mTv_protitle;
    private ImageView mIv_hotpro;
    private TextView mTv_proContent;

    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_property, null);
        mTv_prodate = view.findViewById(R.id.tv_prodate);
        mTv_protitle = view.findViewById(R.id.tv_protitle);
        // The cast requires the iv_protop view in item_property to be a CircleImageView.
        // refreshHolderView sets no image on it.
        mIv_hotpro = (CircleImageView) view.findViewById(R.id.iv_protop);
        mTv_proContent = view.findViewById(R.id.tv_procontent);
        return view;
    }

    @Override
    public void refreshHolderView(PropertyBean data) {
        mTv_protitle.setText(data.getTitle());
        mTv_prodate.setText(data.getAdd_time());
        mTv_proContent.setText(data.getContent());
    }
}
