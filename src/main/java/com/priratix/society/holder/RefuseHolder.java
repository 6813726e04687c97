/*
 * Shows one rejected application in the item_historica layout: avatar, name, phone, last save
 * time, community and room, plus a badge for the applicant's identity. initHolderView finds the
 * eight views, and refreshHolderView fills them from a RefuseBean.
 */
package com.priratix.society.holder;

import android.view.View;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.RefuseBean;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.view.CircleImageView;

/**
 * 被驳回
 */
public class RefuseHolder extends BaseHolder<RefuseBean> {

    private TextView tv_name;
    private TextView tv_type;
    private TextView tv_type_relation;
    private TextView tv_phone_num;
    private TextView tv_time;
    private TextView tv_plot_name;
    private TextView tv_room_number;
    private CircleImageView iv_head_portrait;

    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_historica, null);
        tv_name = view.findViewById(R.id.tv_name);
        tv_type = view.findViewById(R.id.tv_type);
        tv_type_relation = view.findViewById(R.id.tv_type_relation);
        tv_phone_num = view.findViewById(R.id.tv_phone_num);
        tv_time = view.findViewById(R.id.tv_time);
        tv_plot_name = view.findViewById(R.id.tv_plot_name);
        tv_room_number = view.findViewById(R.id.tv_room_number);
        iv_head_portrait = view.findViewById(R.id.iv_head_portrait);
        return view;
    }

    @Override
    public void refreshHolderView(RefuseBean data) {
        // The avatar path from the bean is joined to the site's base address and loaded into the
        // round image view.
        BitmapHelper.display(iv_head_portrait, "https://community.example"+data.getAvatar());
        tv_name.setText(data.getName());
        tv_phone_num.setText(data.getPhone());
        tv_time.setText(data.getLast_save_time());
        tv_plot_name.setText(data.getCity() + data.getDistrict() + "  " + data.getBiotope_name());
        // The room line adds 栋 after the building and 单元 after the room. For example, building "5"
        // and room "102" give "5栋102单元".
        tv_room_number.setText(data.getBuilding_name() + "栋" + data.getRoom_name() + "单元");
        // Identity "1" shows tv_type and identity "2" shows tv_type_relation, with the other badge
        // set to GONE. Any other value changes neither badge. getIdentity must not return null.
        if (data.getIdentity().equals("1")) {
            tv_type.setVisibility(View.VISIBLE);
            tv_type_relation.setVisibility(View.GONE);
        } else if (data.getIdentity().equals("2")) {
            tv_type.setVisibility(View.GONE);
            tv_type_relation.setVisibility(View.VISIBLE);
        }


    }
}
