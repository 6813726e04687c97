/*
 * Shows one user registered under a house: the user's name, the full room location, and one of
 * three identity badges chosen from the user's identity string. initHolderView inflates
 * item_houseuser and keeps its five text views. refreshHolderView writes into those views, so
 * initHolderView must run first.
 */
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
    private TextView identityHost;
    private TextView identityTenant;
    private TextView identityRelation;

    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_houseuser, null);
        userName = view.findViewById(R.id.tv_username);
        buliRoom = view.findViewById(R.id.user_buli_house);
        identityHost = view.findViewById(R.id.tv_host);
        identityTenant = view.findViewById(R.id.tv_tenant);
        identityRelation = view.findViewById(R.id.tv_relation);
        return view;
    }

    @Override
    public void refreshHolderView(HouseUserBean data) {
        userName.setText(data.getName());
        // Community, area, building and room names are joined with no separator. For example, the
        // parts "A", "1区", "2栋" and "301" give "A1区2栋301".
        buliRoom.setText(data.getBiotope_name() + data.getArea_num() + data.getBuilding_name() + data.getRoom_name());
        String identity = data.getIdentity();
        // Each known identity leaves exactly one badge visible. The hidden badges use INVISIBLE,
        // so they keep their layout space. An identity outside the three handled values changes no
        // badge. getIdentity must not return null.
        if(identity.equals("业主")){
            identityTenant.setVisibility(View.INVISIBLE);
            identityRelation.setVisibility(View.INVISIBLE);
            identityHost.setVisibility(View.VISIBLE);
        }else if (identity.equals("家属")){
            identityHost.setVisibility(View.INVISIBLE);
            identityRelation.setVisibility(View.VISIBLE);
            identityTenant.setVisibility(View.INVISIBLE);
        }else if (identity.equals("租客")){
            identityHost.setVisibility(View.INVISIBLE);
            identityRelation.setVisibility(View.INVISIBLE);
            identityTenant.setVisibility(View.VISIBLE);
        }
    }
}
