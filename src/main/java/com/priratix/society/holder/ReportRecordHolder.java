/*
 * Builds one report-record list row. initHolderView inflates the row layout and has xUtils fill
 * the annotated widget fields. refreshHolderView then copies one ReportBean's title, time,
 * content, address and thumbnail into those fields.
 */
package com.priratix.society.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.ReportBean;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ReportRecordHolder extends BaseHolder<ReportBean>{

    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.tv_date)
    private TextView mDate;
    @ViewInject(R.id.tv_reportcontent)
    private TextView mContent;
    @ViewInject(R.id.tv_location)
    private TextView mAddress;
    @ViewInject(R.id.iv_report)
    private ImageView mPhoto;

    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_reportrecord,null);
        // This must run before any refresh, because the @ViewInject fields stay null until xUtils
        // binds them to this view.
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void refreshHolderView(ReportBean data) {
        mTitle.setText(data.getTitle());
        mDate.setText(data.getAdd_time());
        mContent.setText(data.getContent());
        mAddress.setText(data.getAddress());

        // The bean's thumbnail value is appended directly to a fixed image-host prefix, so an
        // empty value requests only the prefix.
        BitmapHelper.display(mPhoto, "https://images.example"+data.getThumbs());

    }
}
