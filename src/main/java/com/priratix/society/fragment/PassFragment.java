/*
 * Lists visitor pass records from the RoomAuthorizePassList API action in an XListView that has
 * pull-to-refresh but no load-more. PassProtocol.load takes a callback: initData hands load's
 * direct return value to checkState, while the callback refills mList on the UI thread. A
 * pull-to-refresh posts what=0 to the handler, which runs getData on a pool thread. getData's
 * callback replaces the list contents and calls noyify, whose delayed what=2 message stops the
 * refresh indicator. mList is never reassigned, so the adapter and every callback share one list.
 */
package com.priratix.society.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.priratix.society.R;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.PassBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.factory.XListViewFactory;
import com.priratix.society.holder.PassHolder;
import com.priratix.society.protocol.PassProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.view.me.maxwin.view.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 访客界面
 */
public class PassFragment extends BaseFragment {
    static final String pagesize="5";
    private XListView mListView;

    private PassAdapter mAdapter;
    private List<PassBean> mList = new ArrayList<PassBean>();
    /**
     * Zero means no refresh has happened yet, so no refresh time is shown.
     */
    private long preTime;

    @Override
    protected View initEmptyView() {
        // Reuses the shared empty layout and reveals only the visitor-specific hint.
        View view = View.inflate(UIUtils.getContext(), R.layout.pager_empty, null);
        view.findViewById(R.id.tv_pass).setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public View initSuccessView() {
        mListView = XListViewFactory.createListView();
        // A new adapter is made on each call, always around the same mList instance.
        mAdapter = new PassAdapter(mListView, mList);
        mListView.setAdapter(mAdapter);
        initListener();
        // Load-more is turned off; only pull-to-refresh is offered.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // what=0 makes the handler run getData on a pool thread.
                handler.sendEmptyMessage(0);
                // Shows when the previous refresh happened; the first pull shows no time because
                // preTime is still zero.
                if (preTime != 0) {
                    mListView.setRefreshTime(refreshData(preTime));
                }
                preTime = System.currentTimeMillis();
            }

            private String refreshData(long preTime) {
                // HH:mm:ss in the device's default time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                return simpleDateFormat.format(new Date(preTime));
            }

            @Override
            public void onLoadMore() {
                isLoadMore=true;
            }
        });
        return mListView;
    }
    private void initListener(){
        try {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (Utils.getValue("uid").equals("null")) {
                                UIUtils.toast("游客不能访问");
                            }

                        }
                    });
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            UIUtils.toast("游客无法访问");
        }
    }
    @Override
    protected LoadingPager.LoadedResult initData() {
        // The token comes from Utils.getToken keyed by the action name and goes in the query with
        // cache_token; uid is the only POST body field.
        PassProtocol mpProtocol = new PassProtocol();
        String uid = Utils.getValue("uid");
        String token = Utils.getToken("RoomAuthorizePassList");
        String cache_token = Utils.getValue("cache_token");
        String url = "https://api.community.example/index.php?g=Platform&m=API&a=RoomAuthorizePassList&token=" + token+"&cache_token="+cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        List<PassBean> loaded;
        try
        {
            // The callback may fire before initSuccessView has built the adapter, which is why
            // mAdapter is null-checked before notifying.
            loaded = mpProtocol.load(url, params, new PassProtocol.Callback() {
                @Override
                public void callback(final List<PassBean> list) {
                    if (list!=null) {
                        UIUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing and refilling in place keeps the list object the
                                // adapter is bound to.
                                mList.removeAll(mList);
                                Log.d("RoomAuthorize","mlist"+mList.toString());
                                mList.addAll(list);
                                if (mAdapter!=null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("异常err：", "" + e);
            return LoadingPager.LoadedResult.ERROR;
        }
        return checkState(loaded);
    }

    private void getData() {
        PassProtocol mpProtocol = new PassProtocol();
        String uid = Utils.getValue("uid");
        String token = Utils.getToken("RoomAuthorizePassList");
        String cache_token = Utils.getValue("cache_token");
        String url = "https://api.community.example/index.php?g=Platform&m=API&a=RoomAuthorizePassList&token=" + token+"&cache_token="+cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        // Refresh path, run on a pool thread. Only a non-null result replaces the list contents
        // and queues noyify.
        mpProtocol.load(url, params, new PassProtocol.Callback() {
            @Override
            public void callback(final List<PassBean> list) {
                if (mList!=null && list!=null) {
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread so the adapter never sees the list change in
                            // the middle of a layout pass.
                            mList.removeAll(mList);
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    noyify();
                }
                Log.d("RoomAuthorize","mlist"+mList.toString());
            }
        });
    }



    /**
     * Binds each PassBean row through a PassHolder.
     */
    private class PassAdapter extends SuperBaseAdapter<PassBean>{

        public PassAdapter(AbsListView absListView, List<PassBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<PassBean> getSpecialHolder() {
            return new PassHolder();
        }
    }
    private boolean isLoadMore=false;
    /**
     * what=2 stops the list indicators; any other what starts a reload on the pool thread.
     * Messages are ignored once the fragment has no activity.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(getActivity()==null){
                return;
            }
            if(msg.what==2){
                if(isLoadMore){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the flag so the next what=2 message takes the refresh branch.
                            isLoadMore=false;
                            mListView.stopLoadMore();
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                        }
                    });
                }

            }else {
                ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                });

            }
        }
    };
    /**
     * Waits two seconds, then sends what=2 so the handler stops the refresh indicator.
     */
    public void noyify(){
        handler.sendEmptyMessageDelayed(2,2000);
    }

    @Override
    public void onDestroy() {
        // Drops pending what=0 and what=2 messages so none run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
