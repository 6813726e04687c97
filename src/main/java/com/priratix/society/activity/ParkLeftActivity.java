/*
 * Shows the parking-space count for the user's default community. On screen creation it sets the
 * title and back button and builds a parking-lot label from a stored community name. A pool thread
 * then posts the stored area id to the server and the load callback stores the parsed values in
 * two fields. A UI-thread task finally copies those fields into two text views.
 */
package com.priratix.society.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.bean.ParkingBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.ParkingProtocol;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ParkLeftActivity extends BaseActivity {

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.tv_temppasscode)
    private TextView tv_temppasscode;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    /**
     * Written on the pool thread by the load callback and read on the UI thread; stays null until
     * a callback has run.
     */
    String remainSpace;
    String total;

    @Override
    public void initView() {
        setContentView(R.layout.activity_parkleft);
        ViewUtils.inject(this);
        mTitle.setText("剩余车位");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        // Stored value read by key; e.g. a stored name X gives the label "X 小区停车场".
        String biotope_name= Utils.getValue("default_biotope_name");
        tv_address.setText(biotope_name+" 小区停车场");

        getJsonData();


    }

    /**
     * Starts the fetch and returns SUCCESS at once, before any data arrives; initView does not use
     * the returned value.
     */
    private LoadingPager.LoadedResult getJsonData() {


        final String rul="https://api.community.example/index.php?g=Platform&m=API&a=getParkingSpaceMsg";

        final String biotope_id = Utils.getValue("default_areaId");
        LogUtils.e("ParkLeftActivity:" ,rul);
        LogUtils.e("ParkLeftActivity:" , biotope_id);
        //从服务端获取Json数据
        final RequestParams params = new RequestParams();
        params.addBodyParameter("biotope_id", biotope_id);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override public void run() {
                ParkingProtocol parkingProtocol = new ParkingProtocol();
                try {
                    parkingProtocol.load(rul,params,new ParkingProtocol.Callback(){
                        @Override
                        public void callback(ParkingBean parkingBean) {
                            remainSpace=parkingBean.getRemainspace();
                            total="总车位: "+parkingBean.getTotalspace();
                        }
                    });

                } catch (Exception e) {
                    LogUtils.e("ParkLeftActivity",e.toString());
                }
                // Posted after load returns or throws, so the views show whatever the callback has
                // stored by then; if load threw before calling back, the fields keep their earlier
                // values.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        tv_temppasscode.setText(remainSpace);
                        tv_time.setText(total);
                    }
                });
            }
        });
        return LoadingPager.LoadedResult.SUCCESS;
    }
}
