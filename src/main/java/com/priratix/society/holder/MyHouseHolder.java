/*
 * Shows one of the user's houses and lets the user make it the default one.
 * refreshHolderView(data) writes the address, the default marker and the status row. The
 * four-argument refreshHolderView adds a click handler on the marker that calls setDefaultHome,
 * which posts the change on a pool thread and reports back on the UI thread through CallBack. On
 * success the handler updates the shared list so only the tapped row is default, then redraws
 * through the adapter. It also saves the house's name and ids with Utils.putValue.
 */
package com.priratix.society.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.MyHouseBean;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class MyHouseHolder extends BaseHolder<MyHouseBean> {

    private TextView areaName;
    private TextView buliRoom;
    public ImageView mIv_select;
    private TextView tv_type;
    private ImageButton ibtn_next;
    /**
     * The root row view is kept so that refreshHolderView can clear its click listener for a house
     * still being applied for.
     */
    private View view;

    @Override
    public View initHolderView() {
        view = View.inflate(UIUtils.getContext(), R.layout.item_myhouse, null);
        areaName = view.findViewById(R.id.my_house_area);
        buliRoom = view.findViewById(R.id.my_house_buil_room);
        mIv_select = view.findViewById(R.id.iv_select);
        tv_type = view.findViewById(R.id.tv_type);
        ibtn_next = view.findViewById(R.id.ibtn_next);
        return view;
    }

    @Override
    public void refreshHolderView(MyHouseBean data) {
        areaName.setText(data.getCity() + data.getDistrict() + data.getBiotope_name());
        buliRoom.setText(data.getArea_num() + data.getBuilding_name() + data.getRoom_name());
        // An is_default of "1" shows the selected marker, and any other value shows the unselected
        // one. getIs_default must not be null.
        if (data.getIs_default().equals("1")) {
            mIv_select.setImageResource(R.drawable.ic_selected);
        } else {
            mIv_select.setImageResource(R.drawable.ic_unselected);
        }
        // Status "0" marks a pending application. The arrow and the marker image are cleared, even
        // after the check above set a marker, and the row's click listener is removed. Any other
        // status gets the arrow and the 房下用户 label.
        if (data.getStatus().equals("0")) {
            ibtn_next.setImageResource(0);
            tv_type.setText("申请中..");
            mIv_select.setImageResource(0);
            view.setOnClickListener(null);
        } else {
            ibtn_next.setImageResource(R.drawable.arrow_right);
            tv_type.setText("房下用户");
        }
    }


    /**
     * Only a house whose is_default is "0" starts a request, so tapping the current default does
     * nothing. index must be this row's position in list, because success marks list entries by
     * position.
     */
    @Override
    public void refreshHolderView(final MyHouseBean data, final int index, final List<MyHouseBean> list, final BaseAdapter adapter) {
        mIv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getIs_default().equals("0")) {
                    setDefaultHome(data.getId(), new CallBack() {
                        @Override
                        public void onSuccess() {
                            // Clears the default flag on every entry and sets it on the tapped
                            // one. For example, with three houses and index 1, entries 0 and 2
                            // become "0" and entry 1 becomes "1".
                            for (int i = 0; i < list.size(); i++) {
                                if (i == index) {
                                    list.get(i).setIs_default("1");
                                } else {
                                    list.get(i).setIs_default("0");
                                }
                            }
                            // The list is changed in place, so the adapter is told to rebuild its
                            // rows and show the new marker.
                            adapter.notifyDataSetChanged();
                            //默认地址名称
                            String houseName=data.getBiotope_name()+data.getArea_num()+data.getBuilding_name()+data.getRoom_name();
                            // The joined name is stored only when it is not empty.
                            if(!TextUtils.isEmpty(houseName)){
                                Utils.putValue("houseOfFix",houseName);
                            }
                            LogUtils.e("default_areaId-default_buildId",data.getBiotope_id()+"-"+data.getBuilding_id());
                            // These ids and the community name record the new default house under
                            // fixed keys for later reads.
                            Utils.putValue("default_areaId", data.getBiotope_id());
                            Utils.putValue("default_buildId", data.getBuilding_id());
                            Utils.putValue("default_roomId", data.getRoom_id());
                            Utils.putValue("default_biotope_name", data.getBiotope_name());


                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the default-room change for the given house id, with the saved uid, as POST body
     * fields; token and cache_token go in the query string. callBack runs on the UI thread.
     */
    public void setDefaultHome(String id, final CallBack callBack) {
        String uid = Utils.getValue("uid");
        LogUtils.e("uid-id",id+"-"+uid);
        String token = Utils.getToken("setDefaultRoom");
        String cache_token = Utils.getValue("cache_token");
        final String url = "https://community.example/index.php?g=Platform&m=API&a=setDefaultRoom&token=" + token + "&cache_token="
                + cache_token;
        final RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        params.addBodyParameter("uid", uid);

        ThreadPoolFactory.getNormalPool().execute(new Runnable() {

            @Override
            public void run() {
                CommonProtocol protocol = new CommonProtocol();
                // The request runs on a normal-pool thread so the network call stays off the UI
                // thread.
                final RequestBean response = protocol.load(url, params);

                UIUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Success needs a non-null response whose err_code is "10000". A null
                        // response or any other code goes to onFail. getErr_code must not be null
                        // when a response exists.
                        if (response != null && response.getErr_code().equals("10000")) {
                            callBack.onSuccess();
                        } else {
                            callBack.onFail();
                        }
                    }
                });
            }
        });

    }


    /**
     * Reports the outcome of setDefaultHome to the click handler; it is private to this holder.
     */
    private interface CallBack {
        void onSuccess();

        void onFail();
    }
}
