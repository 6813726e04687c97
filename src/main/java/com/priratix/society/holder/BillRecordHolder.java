/*
 * Renders one past property bill, filling views that xUtils injects from their @ViewInject ids.
 * The house label joins area name, "-", area number, building and room. Electricity and water each
 * show rate and consumption as "rate/consumption", e.g. "0.5/120".
 */
package com.priratix.society.holder;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.BillRecordBean;
import com.priratix.society.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/***
 * 物业账对象
 * */
public class BillRecordHolder extends BaseHolder<BillRecordBean> {
    @ViewInject(R.id.date)
    private TextView mDate;
    @ViewInject(R.id.tv_managefee)
    private TextView mManage;
    @ViewInject(R.id.tv_total)
    private TextView mTotal;
    @ViewInject(R.id.tv_elecfee)
    private TextView mEle;
    @ViewInject(R.id.tv_waterfee)
    private TextView mWater;
    @ViewInject(R.id.tv_house)
    private TextView mTv_house;
    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_billrecord, null);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void refreshHolderView(BillRecordBean data) {
        mTv_house.setText(data.getBiotope_name()+"-"+data.getArea_num()+data.getBuilding_name()+data.getRoom_name());
        mDate.setText(data.getAdd_time());
        mManage.setText(data.getProperty_fee());
        mTotal.setText(data.getTotal_money());
        mEle.setText(data.getPower_rate()+"/"+data.getPower_consumption());
        mWater.setText(data.getWater_rate()+"/"+data.getWater_consumption());
        // Logs the whole bean at debug level on every bind.
        Log.d("data",data.toString());
    }
}
