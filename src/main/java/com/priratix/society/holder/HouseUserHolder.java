package com.priratix.society.holder;

import android.view.View;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.HouseUserBean;
import com.priratix.society.utils.UIUtils;

/**
 * 房下用户
 */
public class HouseUserHolder extends BaseHolder<HouseUserBean> {

    private HouseUserBean houseUserBean;
    private TextView userName;
    private TextView buliRoom;
    private TextView identityY;
    private TextView identityZ;
    private TextView identityJ;

    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_houseuser, null);
        userName = (TextView) view.findViewById(R.id.tv_username);
        buliRoom = (TextView) view.findViewById(R.id.user_buli_house);
        identityY = (TextView) view.findViewById(R.id.tv_host);
        identityZ = (TextView) view.findViewById(R.id.tv_tenant);
        identityJ = (TextView) view.findViewById(R.id.tv_relation);
        return view;
    }

    @Override
    public void refreshHolderView(HouseUserBean data) {
        userName.setText(data.getName());
        buliRoom.setText(data.getBiotope_name() + data.getArea_num() + data.getBuilding_name() + data.getRoom_name());
        String identity = data.getIdentity();
        if(identity.equals("业主")){
            identityZ.setVisibility(View.INVISIBLE);
            identityJ.setVisibility(View.INVISIBLE);
            identityY.setVisibility(View.VISIBLE);
        }else if (identity.equals("家属")){
            identityY.setVisibility(View.INVISIBLE);
            identityJ.setVisibility(View.VISIBLE);
            identityZ.setVisibility(View.INVISIBLE);
        }else if (identity.equals("租客")){
            identityY.setVisibility(View.INVISIBLE);
            identityJ.setVisibility(View.INVISIBLE);
            identityZ.setVisibility(View.VISIBLE);
        }
    }
}
