/*
 * Shows the signed-in user's cars in a list. initView binds the views and attaches an adapter over
 * mList. If a network check made when the activity object was created passed, it then starts
 * getJsonData. getJsonData fetches the cars on a pool thread and appends them to mList. Back on
 * the UI thread, it refreshes the adapter or reveals the empty-list label. Tapping a row copies
 * that car's fields into extras for the detail screen, and the add button opens the add screen.
 */
package com.priratix.society.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.MyCarBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.holder.MyCarHolder;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyCarActivity extends BaseActivity {
    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.btn_Add)
    private Button mAdd;
    @ViewInject(R.id.lv_mycar)
    private ListView mLv;
    @ViewInject(R.id.tv_car)
    private TextView mTvCar;
    private List<MyCarBean> response;
    /**
     * Read once when the activity object is built, then appended to the request URL next to the
     * per-action token.
     */
    String cache_token = Utils.getValue("cache_token");
    MyAdapter myAdapter;
    List<MyCarBean> mList = new ArrayList<>();
    /**
     * Evaluated once at construction, so initView sees the connectivity state of that moment, not
     * a later one.
     */
    boolean hasNetWorld = UIUtils.isNetworkAvailable(UIUtils.getContext());

    @Override
    public void initView() {
        setContentView(R.layout.activity_mycar);
        ViewUtils.inject(this);
        mTitle.setText("我的车辆");
        mAdd.setVisibility(View.VISIBLE);
        // The adapter wraps mList itself, so rows appear by adding to mList and then calling
        // notifyDataSetChanged.
        myAdapter = new MyAdapter(mLv, mList);
        mLv.setAdapter(myAdapter);
        if (hasNetWorld) {
            getJsonData();
        } else {
            // Without a network no request is made, so the list stays empty and the empty label
            // stays hidden.
            UIUtils.toast("请检查您的网络");
        }
    }

    @Override
    public void initData() {
    }

    /**
     * Returns SUCCESS at once, before the background request has finished; the list is filled
     * later by the posted UI runnable.
     */
    private LoadingPager.LoadedResult getJsonData() {
        /**
         * 获取登录账号
         */
        String uid = Utils.getValue("uid");
        /*
         * 获取token值
         */
        String token = Utils.getToken("MyCar");
        final String url = "https://api.example/index.php?g=Platform&m=API&a=MyCar&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {

                CommonProtocol commonProtocol = new CommonProtocol();
                // A null result leaves mList unchanged, which the UI step then treats as having no
                // cars.
                response = commonProtocol.loadMyCar(url, params);
                if (response != null) {
                    mList.addAll(response);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The empty label is only ever made visible here; nothing in this class
                        // hides it again.
                        if (mList.size() == 0) {
                            mTvCar.setVisibility(View.VISIBLE);
                        }
                        myAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        return LoadingPager.LoadedResult.SUCCESS;
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyCarActivity.this, AddCarActivity.class));
            }
        });
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCarActivity.this, MyCarDetailActivity.class);
                intent.putExtra("plate_number", mList.get(position).getPlate_number());
                // The three parts are joined with no separator, e.g. area "A", building "3" and
                // room "101" give "A3101". The parts are also sent one by one below so the detail
                // screen can resubmit them.
                intent.putExtra("room_address", mList.get(position).getArea_num() + mList.get(position).getBuilding_name() + mList.get(position).getRoom_name());
                intent.putExtra("name", mList.get(position).getName());
                intent.putExtra("phone", mList.get(position).getPhone());
                intent.putExtra("car_id", mList.get(position).getId());
                intent.putExtra("area_num", mList.get(position).getArea_num());
                intent.putExtra("building_name", mList.get(position).getBuilding_name());
                intent.putExtra("room_name", mList.get(position).getRoom_name());
                startActivity(intent);
            }
        });
    }

    /**
     * Binds each MyCarBean row to a MyCarHolder; the base adapter receives the list view and the
     * shared mList.
     */
    private class MyAdapter extends SuperBaseAdapter<MyCarBean> {

        public MyAdapter(AbsListView absListView, List<MyCarBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<MyCarBean> getSpecialHolder() {
            return new MyCarHolder();
        }
    }


}
