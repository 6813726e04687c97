/*
 * Shows the residential-area news list with pull-to-refresh and opens a detail screen when a row
 * is tapped. The first load runs through initData; later refreshes go through the handler. A pull
 * sends message 0, which runs getData on a pool thread. When that request's callback gets a list,
 * it posts message 2 two seconds later to stop the refresh indicators. Both load paths replace the
 * contents of mList in place on the UI thread, because the adapter keeps a reference to that same
 * list object.
 */
package com.priratix.society.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.activity.VillageDetailActivity;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.VillageBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.factory.XListViewFactory;
import com.priratix.society.holder.VillageHolder;
import com.priratix.society.protocol.VillageProtocol2;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.view.me.maxwin.view.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *小区页面
 * */
public class VillageFragment extends BaseFragment {
    /**
     * Shared with VillageAdapter, so it is only cleared and refilled, never reassigned.
     */
    private List<VillageBean> mList = new ArrayList<>();
    private VillageAdapter mAdapter;
    private XListView mListView;
    /**
     * Set by the load-more callback and cleared by the handler when message 2 arrives; it decides
     * which indicators message 2 stops.
     */
    private boolean isLoadMore = false;
    /**
     * Time of the previous pull-to-refresh; 0 means no refresh has happened yet.
     */
    private long preTime;
    static final String pagesize = "5";

    @Override
    public void refreshData() {
        super.refreshData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    protected View initEmptyView() {
        // Forces the message text visible on the empty page.
        View view = View.inflate(UIUtils.getContext(), R.layout.pager_empty, null);
        TextView tv = view.findViewById(R.id.tv_message);
        tv.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public View initSuccessView() {
        mListView = XListViewFactory.createListView();
        //初始化适配器
        mAdapter = new VillageAdapter(mListView, mList);
        mListView.setAdapter(mAdapter);
        //设置监听
         initListener();
        // Pull-up loading is turned off while pull-down refresh stays on.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Message 0 makes the handler run getData on the normal thread pool, off the UI
                // thread.
                handler.sendEmptyMessage(0);
                // The label shows when the previous refresh happened, so the first pull (preTime
                // 0) leaves it unchanged. For example, pulls at 10:15:30 and then 10:20:00 show
                // "10:15:30" on the second pull.
                if (preTime != 0) {
                    mListView.setRefreshTime(refreshData(preTime));
                }
                preTime = System.currentTimeMillis();
            }

            private String refreshData(long preTime) {
                return new SimpleDateFormat("HH:mm:ss").format(new Date(preTime));
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;   // 可加载更多
            }
        });
        return mListView;
    }

    private void initListener() {
        try{
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Login is judged by the stored uid being the literal string "null", not by a
                    // Java null.
                    if(Utils.getValue("uid").equals("null")){
                        UIUtils.toast("游客不能访问");
                    }else {
                        // position 0 is the list header
                        if (position != 0) {
                            Intent intent = new Intent(getContext(), VillageDetailActivity.class);
                            // The bean id is sent as a String extra under "pid".
                            intent.putExtra("pid", mList.get(position - 1).getId() + "");
                            startActivity(intent);
                        }
                    }

                }
            });
        }catch(Exception e){
            e.printStackTrace();
            UIUtils.toast("游客无法访问");
        }

    }


    @Override
    protected LoadingPager.LoadedResult initData() {
        VillageProtocol2 mProtocol = new VillageProtocol2();
        String uid = Utils.getValue("uid");
        String biotope_id = Utils.getValue("biotopeId");
        String token = Utils.getToken("news");
        String cache_token = Utils.getValue("cache_token");
        String url = "https://community.example/index.php?g=Platform&m=API&a=news&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid",uid);
        params.addBodyParameter("type","0");
        params.addBodyParameter("biotope_id",biotope_id);
        List<VillageBean> loaded;
        try {
            loaded = mProtocol.load(url, params, new VillageProtocol2.Callback() {
                @Override
                public void callback(final List<VillageBean> list) {
                    if (list != null) {
                        UIUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mList.removeAll(mList);
                                mList.addAll(list);
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                }
            });
            // Runs only when load did not throw, so "vid" records the area id of the last request
            // that got through.
            Utils.putValue("vid",biotope_id);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("异常err：", ""+e);
            return LoadingPager.LoadedResult.ERROR;
        }
        return checkState(loaded);
    }
    //从网络获取新数据
    private void getData() {
        VillageProtocol2 mProtocol = new VillageProtocol2();
        String uid = Utils.getValue("uid");
        String biotope_id = Utils.getValue("biotopeId");
        String token = Utils.getToken("news");
        String cache_token = Utils.getValue("cache_token");
        String url = "https://community.example/index.php?g=Platform&m=API&a=news&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid",uid);
        params.addBodyParameter("type","0");
        params.addBodyParameter("biotope_id",biotope_id);
        mProtocol.load(url, params, new VillageProtocol2.Callback() {
            @Override
            public void callback(final List<VillageBean> list) {
                if (mList != null && list != null) {
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mList.removeAll(mList);
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                  noyify();
                }
            }
        });
    }
    public void noyify() {
        // The two-second delay keeps the refresh indicator on screen briefly after new data
        // arrives.
        handler.sendEmptyMessageDelayed(2, 2000);
    }

    @Override
    public void onDestroy() {
        // Drops pending messages, such as the delayed message 2 or a queued fetch, so none of them
        // fires after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Returns when the fragment is detached, because the branches below need
            // getActivity().
            if (getActivity() == null) {
                return;
            }
            // Message 2 finishes a load. In load-more mode it clears the flag and stops only
            // load-more; otherwise it refreshes the rows and stops both indicators. Any other
            // message value starts a network fetch.
            if (msg.what == 2) {
                if (isLoadMore) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isLoadMore = false;
                            mListView.stopLoadMore();
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                        }
                    });
                }
            } else {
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
     * Binds each VillageBean to a new VillageHolder through SuperBaseAdapter.
     */
    private class VillageAdapter extends SuperBaseAdapter<VillageBean> {
        public VillageAdapter(AbsListView absListView, List<VillageBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<VillageBean> getSpecialHolder() {
            return new VillageHolder();
        }
    }

}
