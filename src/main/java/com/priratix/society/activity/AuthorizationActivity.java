/*
 * Shows the current room's authorization entries in a list and lets the user open
 * HistoricaActivity. initView binds the views and attaches MyAdapter over the shared mList. It
 * then calls getAuthorization if a network was available when the activity object was created.
 * getAuthorization posts uid and the default room id on a pool thread, then on the UI thread
 * refills mList and notifies the adapter, showing the empty-state text when nothing came back.
 * Each row holder reloads the list and opens HistoricaActivity when either of its two actions
 * fires.
 */
package com.priratix.society.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.AuthorizationListBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.holder.AuthorizationHolder;
import com.priratix.society.protocol.AuthorizationProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AuthorizationActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.lv_authorization)
    private ListView lv_authorization;
    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.btn_historica)
    private Button mHistorica;
    @ViewInject(R.id.tv_authorization)
    private TextView mTv;
    /**
     * Evaluated once when the activity object is created, not again before later loads.
     */
    boolean hasNetWorld = UIUtils.isNetworkAvailable(UIUtils.getContext());
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<AuthorizationListBean> mList = new ArrayList<AuthorizationListBean>();
    private MyAdapter mAdapter;


    @Override
    public void initView() {
        setContentView(R.layout.content_authorization);
        ViewUtils.inject(this);
        mTitle.setText("业主授权");
        mHistorica.setVisibility(View.VISIBLE);
        mAdapter = new MyAdapter(lv_authorization,mList);
        lv_authorization.setAdapter(mAdapter);
        if (hasNetWorld){
            getAuthorization();
        }else{
            UIUtils.toast("请检查您的网络");
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 从服务器获取数据
     */
    private LoadingPager.LoadedResult getAuthorization() {
        String uid = Utils.getValue("uid");
        // Uses the stored default room rather than an intent extra, so the list follows whichever
        // room is saved as default.
        String room_id = Utils.getValue("default_roomId");
        String token = Utils.getToken("getRoomAuthorizeList");
        String cache_token = Utils.getValue("cache_token");
        final String url;
        url = "https://api.example/index.php?g=Platform&m=API&a=getRoomAuthorizeList&token=" + token
                + "&"
                + "cache_token=" + cache_token;
        final RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("room_id", room_id);
        // the url carries the session tokens, so only the action is logged
        Log.d("AuthorizationListBean","getRoomAuthorizeList");

        final AuthorizationProtocol mAuthorizationProtocol = new AuthorizationProtocol();

        //这里使用线程池发送网络请求
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                List<AuthorizationListBean> list = mAuthorizationProtocol.load(url, params);
                //对返回结果校验
                if (list == null) {
                    list = new ArrayList<AuthorizationListBean>();
                }
                Log.d("AuthorizationListBean",list.toString());
                final List<AuthorizationListBean> result = list;

                //将请求好的数据显示到UI上面
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //没有做分页处理
                        if (mList == null) {
                            mList.addAll(result);
                        } else {
                            mList.clear();
                            mList.addAll(result);
                        }
                            // An empty result hides the list and shows mTv in its place.
                            if (mList.size()==0){
                                mTv.setVisibility(View.VISIBLE);
                                lv_authorization.setVisibility(View.GONE);
                                Log.d("AuthorizationListBean",mList.toString());
                            }
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        return LoadingPager.LoadedResult.SUCCESS;
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mHistorica.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backout:
                finish();
                break;
            case R.id.btn_historica:
                startActivity(new Intent(this, HistoricaActivity.class));
                break;
        }
    }

    private class MyAdapter extends SuperBaseAdapter<AuthorizationListBean> {
        public MyAdapter(AbsListView absListView, List<AuthorizationListBean> dataSource) {
            super(absListView, dataSource);
        }
        @Override
        public BaseHolder<AuthorizationListBean> getSpecialHolder() {
            AuthorizationHolder hostlistHolder = new AuthorizationHolder();
            hostlistHolder.setOnClickPass(new AuthorizationHolder.OnClickPass() {
                @Override
                public void OnClick() {
                    // The reload is only queued here, so this activity's list refreshes in the
                    // background while HistoricaActivity opens on top.
                    getAuthorization();
                    startActivity(new Intent(AuthorizationActivity.this, HistoricaActivity.class));
                }
            });
            hostlistHolder.setOnClickrefuse(new AuthorizationHolder.OnClickrefuse() {
                @Override
                public void OnClick() {
                    getAuthorization();
                    startActivity(new Intent(AuthorizationActivity.this, HistoricaActivity.class));
                }
            });
            return hostlistHolder;
        }
    }
}
