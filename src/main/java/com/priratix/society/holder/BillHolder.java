/*
 * Renders one property bill row. It shows a house label, the unpaid amount and a nested list of
 * payment entries, each drawn by PaymentHolder through PaymentAdapter. The nested adapter is
 * created on the first bind and then reused; its backing list is refilled in place on every later
 * bind.
 */
package com.priratix.society.holder;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.BillBean;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业账单holder对象
 * */
public class BillHolder extends BaseHolder<BillBean> {
    private PaymentAdapter mPaymentAdapter;
    @ViewInject(R.id.mlv_paymentdetail)
    private MyListView mPaymentdetail;
    @ViewInject(R.id.tv_house)
    private TextView mTv_house;
    @ViewInject(R.id.tv_oewmoney)
    private  TextView mTv_oewmoney;
    /**
     * Backing list of the nested adapter; it is kept as the same object so that
     * notifyDataSetChanged sees new entries.
     */
    private List<BillBean.ResultBean> mList = new ArrayList<>();

    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_payment, null);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void refreshHolderView(BillBean data) {
        // Each pass overwrites the label, so the last result entry wins. With two entries, the
        // second entry's house is shown. An empty result leaves the previous text.
        for(int i=0;i<data.getResult().size();i++){
            mTv_house.setText(data.getResult().get(i).getBiotope_name()+"-"+data.getResult().get(i).getArea_num()+data.getResult().get(i).getBuilding_name()+data.getResult().get(i).getRoom_name());
        }
        mTv_oewmoney.setText(data.getUnpaid_expenses());
        mList.clear();
        mList.addAll(data.getResult());
        // The first bind creates the adapter; later binds of a reused row only notify it.
        if(mPaymentAdapter==null){
            mPaymentAdapter = new PaymentAdapter(mPaymentdetail, mList);
            mPaymentdetail.setAdapter(mPaymentAdapter);
        }else{
            mPaymentAdapter.notifyDataSetChanged();
        }
    }

    private class PaymentAdapter extends SuperBaseAdapter<BillBean.ResultBean> {
        public PaymentAdapter(AbsListView absListView, List<BillBean.ResultBean> dataSource) {
            super(absListView, dataSource);
        }
        @Override
        public BaseHolder<BillBean.ResultBean> getSpecialHolder() {
            return new PaymentHolder();
        }
    }
}
