/*
 * Lists the user's houses in a pull-to-refresh list, placing entries whose status is "0" ahead of
 * the others. The first load, getJsonData, shows a progress dialog, clears mList and fetches the
 * houses on a pool thread before updating the adapter on the UI thread. A pull-to-refresh or a
 * return from AddHouseActivity goes through getData, which replaces mList. Two seconds later the
 * handler stops the refresh spinner, shows the list and stores the address of each status "1"
 * house. Tapping a row opens HouseUserActivity for that room.
 */
package com.priratix.society.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.MyHouseBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.holder.MyHouseHolder;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.view.me.maxwin.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyHouseActivity extends BaseActivity {
    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.btn_Add)
    private Button mAdd;
    @ViewInject(R.id.xlv_myhouse)
    private XListView mLv;
    @ViewInject(R.id.tv_house)
    private TextView mTvhouse;
    private ProgressDialog progressDialog;
    private List<MyHouseBean> response;
    String cache_token = Utils.getValue("cache_token");
    MyAdapter myAdapter;
    List<MyHouseBean> mList = new ArrayList<>();
    private List<Map<String, Object>> data = new ArrayList<>();
    /**
     * Time of the previous pull, zero until the first refresh; the refresh label shows it
     * formatted as HH:mm:ss.
     */
    private long preTime;

    @Override
    public void initView() {
        setContentView(R.layout.activity_myhouse);
        ViewUtils.inject(this);
        mTitle.setText("我的房屋");
        mAdd.setVisibility(View.VISIBLE);
        mLv.setPullRefreshEnable(true);
        // Only pull-down refresh is enabled; loading more at the bottom is off, and onLoadMore is
        // empty.
        mLv.setPullLoadEnable(false);
        myAdapter = new MyAdapter(mLv, mList);
        mLv.setAdapter(myAdapter);
        mLv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Message 0 falls to the handler's default branch, which runs getData on a pool
                // thread when a network is available.
                handler.sendEmptyMessage(0);
                // The first pull shows no time because preTime is still zero. Each pull then
                // records the current time, so the next pull displays when this one happened.
                if (preTime != 0) {
                    mLv.setRefreshTime(formatTime(preTime));
                }
                preTime = System.currentTimeMillis();
            }

            private String formatTime(long preTime) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                Date date = new Date(preTime);
                return sdf.format(date);
            }

            @Override
            public void onLoadMore() {
            }
        });
        if (!net()) {
            getJsonData();
        }

    }

    /**
     * Returns true when there is no network, after showing a toast, so callers go ahead only on
     * !net().
     */
    private boolean net() {
        boolean hasNetWorld = UIUtils.isNetworkAvailable(this);
        if (!hasNetWorld) {
            UIUtils.toast("请检查您的网络！");
            return true;
        }
        return false;
    }

    @Override
    public void initData() {

    }

    /**
     * Returns SUCCESS at once; the list fills later in the posted UI runnable, which also closes
     * the dialog opened here.
     */
    private LoadingPager.LoadedResult getJsonData() {
        //开启进程条
        showProgressDialog();
        if (mList != null) {
            mList.clear();
        }

        /**
         * 获取登录账号
         */
        String uid = Utils.getValue("uid");
        /*
         * 获取token值
         */
        String token = Utils.getToken("getRoomAuthList");
        final String url = "https://api.example/index.php?g=Platform&m=API&a=getRoomAuthList&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                CommonProtocol commonProtocol = new CommonProtocol();
                response = commonProtocol.loadMyHouse(url, params);
                final List<MyHouseBean> rows = new ArrayList<MyHouseBean>();
                if (response != null) {
                    List<MyHouseBean> list = new ArrayList<MyHouseBean>();
                    list.addAll(response);
                    //状态为"0"的房屋排在列表前面
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getStatus().equals("0")) {
                            rows.add(list.get(i));
                            list.remove(list.get(i));
                            // remove shifts the next item into index i, so i steps back to check
                            // that item too.
                            i--;
                        }
                    }
                    rows.addAll(list);
                } else {
                    // A failed load leaves rows empty and stores the flag CommonProtocol as "yes".
                    Utils.putValue("CommonProtocol", "yes");
                }

                /**
                 * 更新UI
                 */
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mList.addAll(rows);
                        //判断是否有房屋数据，若无气泡提示
                        if (mList.size() == 0) {
                            // An empty result hides the list and shows the no-house label; the
                            // handler's message-2 step after getData reverses this.
                            mLv.setVisibility(View.GONE);
                            mTvhouse.setVisibility(View.VISIBLE);
                        }

                        myAdapter.notifyDataSetChanged();
                        /*
                         *关闭进程条
                         */
                        closeProgressDialog();
                    }
                });

            }
        });
        return LoadingPager.LoadedResult.SUCCESS;
    }


    private void getData() {
        /**
         * 获取登录账号
         */
        String uid = Utils.getValue("uid");
        /*
         * 获取token值
         */
        String token = Utils.getToken("getRoomAuthList");
        final String url = "https://api.example/index.php?g=Platform&m=API&a=getRoomAuthList&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                CommonProtocol commonProtocol = new CommonProtocol();
                response = commonProtocol.loadMyHouse(url, params);
                if (mList != null) {
                    final List<MyHouseBean> rows = new ArrayList<MyHouseBean>();
                    if (response != null) {
                        List<MyHouseBean> list = new ArrayList<MyHouseBean>();
                        list.addAll(response);
                        // Same ordering as in getJsonData; a null response leaves rows empty, so
                        // the list ends up cleared.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getStatus().equals("0")) {
                                rows.add(list.get(i));
                                list.remove(list.get(i));
                                i--;
                            }
                        }
                        rows.addAll(list);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Empties the list before adding the new rows, so a refresh replaces
                            // the contents rather than appending to them.
                            mList.removeAll(mList);
                            mList.addAll(rows);
                            myAdapter.notifyDataSetChanged();
                        }
                    });

                    // Called from the pool thread right after the UI update is queued; message 2
                    // arrives two seconds later.
                    noyify();
                }
            }
        });
    }

    public void noyify() {
        handler.sendEmptyMessageDelayed(2, 2000);
    }

    /**
     * Message 2 finishes a refresh; any other what value starts one through getData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myAdapter.notifyDataSetChanged();
                        mLv.stopRefresh();
                        if (mList != null) {
                            mLv.setVisibility(View.VISIBLE);
                            mTvhouse.setVisibility(View.GONE);
                            for (int i = 0; i < mList.size(); i++) {
                                MyHouseBean myHouseBean = mList.get(i);
                                // Each status "1" house overwrites houseOfFix, so the last such
                                // house in list order is the one kept. Its value joins the
                                // biotope, area, building and room names with no separator.
                                if (myHouseBean.getStatus().equals("1")) {
                                    Log.e("房下用户", myHouseBean.toString());
                                    String houseOfFix = myHouseBean.getBiotope_name() + myHouseBean.getArea_num() + myHouseBean.getBuilding_name() + myHouseBean.getRoom_name();
                                    Utils.putValue("houseOfFix", houseOfFix);
                                    Log.e("房下用户", Utils.getValue("houseOfFix"));

                                }
                            }
                        }


                    }
                });
            } else {
                ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!net()) {
                            getData();
                        }
                    }
                });

            }

        }
    };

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
                startActivityForResult(new Intent(MyHouseActivity.this, AddHouseActivity.class), 111);
            }
        });
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list counts one leading row before the data, so positions shift down by one;
                // a shifted position equal to mList.size() lies past the data and is ignored.
                int newPosition = position - 1;
                if (newPosition == mList.size()) {
                } else {
                    String roomName = mList.get(newPosition).getRoom_id();
                    Intent intent = new Intent(MyHouseActivity.this, HouseUserActivity.class);
                    intent.putExtra("user_room", roomName);
                    // The room id is passed as an extra and also stored under user_room.
                    Utils.putValue("user_room", roomName);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 描述：开启进程条
     */
    private void showProgressDialog() {
        // The dialog is created once and reused on later loads; touches outside it do not dismiss
        // it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * 描述：关闭进程条
     */
    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 111 matches the add-house screen opened from mAdd. The result code is not
        // checked, so any return triggers a reload.
        if (requestCode == 111) {
            getData();
            // getData runs on a pool thread, so this log still shows the list as it was before the
            // reload.
            Log.e("房下用户", mList.size()+"更新" + mList.toString());
        }
    }

    /**
     * Binds each MyHouseBean to a MyHouseHolder over the shared mList.
     */
    private class MyAdapter extends SuperBaseAdapter<MyHouseBean> {
        public MyAdapter(AbsListView absListView, List<MyHouseBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<MyHouseBean> getSpecialHolder() {
            return new MyHouseHolder();
        }
    }


}
