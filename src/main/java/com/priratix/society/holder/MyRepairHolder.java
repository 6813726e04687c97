/*
 * Shows one repair record: its theme, content and add time, the hoped-for visit time after a
 * label, and a photo loaded from the site.
 */
package com.priratix.society.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.MyRepairBean;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 维修记录
 */
public class MyRepairHolder extends BaseHolder<MyRepairBean> {
    @ViewInject(R.id.iv_repair)
    private ImageView mPhoto;
    @ViewInject(R.id.tv_titile)
    private TextView mTitle;
    @ViewInject(R.id.tv_repaircontent)
    private TextView mContent;
    @ViewInject(R.id.tv_date)
    private TextView mTv_date;
    @ViewInject(R.id.tv_hopetime)
    private TextView mTv_hopetime;
    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_repairrecord, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void refreshHolderView(MyRepairBean data) {
        // With null data nothing is written, so the views keep whatever they showed before.
        if(data!=null){
            mTitle.setText(data.getTheme());
            mContent.setText(data.getContent());
            mTv_date.setText(data.getAdd_time());
            mTv_hopetime.setText("期待上门时间："+data.getExpect_time());
            // The repair image path is joined to the site's base address before BitmapHelper loads
            // it.
            BitmapHelper.display(mPhoto,"https://community.example"+data.getRepair_img());

        }
    }
}
