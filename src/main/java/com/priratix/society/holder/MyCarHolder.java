/*
 * Shows one parking-space record: the plate number after a "车牌：" label, and a location built from
 * the community, area, building and room names.
 */
package com.priratix.society.holder;

import android.view.View;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.MyCarBean;
import com.priratix.society.utils.UIUtils;

/**
 * 我的车位
 */
public class MyCarHolder extends BaseHolder<MyCarBean> {
    private TextView carNum;
    private TextView location;

    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_mycar, null);
        carNum = view.findViewById(R.id.tv_carnum);
        location = view.findViewById(R.id.tv_location);
        return view;
    }

    @Override
    public void refreshHolderView(MyCarBean data) {
        carNum.setText("车牌："+data.getPlate_number());
        // The four location parts are concatenated directly, with nothing between them.
        location.setText(data.getBiotope_name()+data.getArea_num()+data.getBuilding_name()+data.getRoom_name());
    }
}
