/*
 * Shows one bill line: bill time, total amount, property fee, and water and electricity lines,
 * each given as consumption and rate. initHolderView binds the fields from item_paymentdetail
 * through xUtils @ViewInject, so it must run before refreshHolderView.
 */
package com.priratix.society.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.BillBean;
import com.priratix.society.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 缴费明细
 */
public class PaymentHolder extends BaseHolder<BillBean.ResultBean> {
    @ViewInject(R.id.tv_date)
    private TextView mTvdate;
    @ViewInject(R.id.tv_total)
    private TextView mTvtotal;
    @ViewInject(R.id.tv_managefee)
    private TextView mTvmanagefee;
    @ViewInject(R.id.tv_waterfee)
    private TextView mTvwaterfee;
    @ViewInject(R.id.tv_elecfee)
    private TextView mTvelecfee;
    @ViewInject(R.id.ibtn_paycheck)
    private ImageButton mPayCheck;
    private String value;

    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_paymentdetail, null);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void refreshHolderView(BillBean.ResultBean data) {
        mTvmanagefee.setText(data.getProperty_fee());
        mTvdate.setText(data.getBill_time());
        mTvtotal.setText(data.getTotal_money());
        // Each utility line is the consumption, a slash, then the fee standard. For example,
        // consumption "12" and standard "3.5" give "12/3.5". No amount is computed here.
        mTvwaterfee.setText(data.getWater_consumption()+"/"+data.getWater_fee_standards());
        mTvelecfee.setText(data.getPower_consumption()+"/"+data.getPower_fee_standards());

    }
}
