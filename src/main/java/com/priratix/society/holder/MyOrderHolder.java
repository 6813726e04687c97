/*
 * Shows one booking order: restaurant name, distance, summary, logo, date, location and a status
 * label. The label is chosen first by the evaluation flag and then by the status code.
 */
package com.priratix.society.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.MyOrderBean;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的订单
 */
public class MyOrderHolder extends BaseHolder<MyOrderBean> {
    @ViewInject(R.id.iv_repair)
    private ImageView mIv;
    @ViewInject(R.id.tv_yytitile)
    private TextView mTitle;
    @ViewInject(R.id.tv_yydistance)
    private TextView mDistance;
    @ViewInject(R.id.tv_yycontent)
    private TextView mContent;
    @ViewInject(R.id.tv_iodlocation)
    private TextView mLocation;
    @ViewInject(R.id.tv_ioddate)
    private TextView mDate;

    @ViewInject(R.id.tv_reak)
    private TextView mTvReak;
    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_myorder, null);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void refreshHolderView(MyOrderBean data) {
        mTitle.setText(data.getRestaurant_name());
        mDistance.setText(data.getDistance());
        mContent.setText(data.getSummary());
        // An empty or null logo path falls back to the default_small drawable. Otherwise the path
        // is joined to the site's base address and loaded.
        if(!TextUtils.isEmpty(data.getLogo())){
            BitmapHelper.display(mIv, "https://community.example"+data.getLogo());
        }else {
            mIv.setImageResource(R.drawable.default_small);
        }
        // An evaluated order shows 已评价 whatever its status. Otherwise, status codes "0" to "3" map
        // to their labels and any other status shows 待评价; for example, is_evaluate "0" with status
        // "4" gives 待评价. getIs_evaluate must not be null, and neither may getStatus when the order
        // is not evaluated.
        if(data.getIs_evaluate().equals("1")){
            mTvReak.setText("已评价");
        }else if(data.getStatus().equals("0")){
            mTvReak.setText("商家未接受");
        }else if(data.getStatus().equals("1")){
            mTvReak.setText("商家已接受");
        }else if(data.getStatus().equals("2")){
            mTvReak.setText("商家取消");
        }else if(data.getStatus().equals("3")){
            mTvReak.setText("预约者取消");
        }else{
            mTvReak.setText("待评价");
        }
        mDate.setText(data.getAdd_time());
        // Puts "_" after the community name, then joins area, building number and room with no
        // separator. For example, "A", "1区", "3栋" and "201" give "A_1区3栋201".
        mLocation.setText(data.getBiotope_name()+"_"+data.getArea_num()+data.getBuilding_num()+data.getRoom_name());
    }
}
