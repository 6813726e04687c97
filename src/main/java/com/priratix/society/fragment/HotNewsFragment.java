/*
 * Shows a pull-to-refresh list of notices and opens a detail screen for the tapped notice.
 * initData fetches the list synchronously and returns a state from it, then initSuccessView builds
 * the XListView and its adapter over that list. A pull-to-refresh drives a chain of messages on
 * one Handler. Message 0 runs getData on a pool thread; getData updates mList on the UI thread and
 * then schedules message 2, which refreshes the adapter and stops the refresh indicator.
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

import com.priratix.society.R;
import com.priratix.society.activity.TopNewsDetailActivity;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.TopNewsBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.factory.XListViewFactory;
import com.priratix.society.holder.HotNewsHolder;
import com.priratix.society.protocol.TopNewsProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.view.me.maxwin.view.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HotNewsFragment extends BaseFragment {
    /**
     * initData replaces this reference, so the adapter must be created afterwards, in
     * initSuccessView, to bind to the loaded list.
     */
    private List<TopNewsBean> mList = new ArrayList<>();
    private XListView mListView;
    private PostAdapter mAdapter;
    /**
     * Set by a load-more gesture, which tells the handler which indicator to stop.
     */
    private boolean isLoadMore = false;
    static final String pagesize = "5";
    /**
     * Time of the previous refresh, or 0 before the first one.
     */
    private long preTime;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected View initEmptyView() {
        View emptyView = View.inflate(UIUtils.getContext(), R.layout.pager_empty, null);
        emptyView.findViewById(R.id.tv_topnews).setVisibility(View.VISIBLE);
        return emptyView;
    }

    @Override
    public View initSuccessView() {
        mListView = XListViewFactory.createListView();
        // Pull-to-load-more is turned off, so refreshing is the only gesture that reloads.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);

        mAdapter = new PostAdapter(mListView, mList);
        mListView.setAdapter(mAdapter);
        initListener();
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Message 0 makes the handler start getData on a background pool thread.
                handler.sendEmptyMessage(0);
                if (preTime != 0) {
                    // The label shows the previous refresh time, not the current one: a refresh at
                    // 10:05:00 after one at 10:00:00 shows "10:00:00". The first refresh sets no
                    // label.
                    mListView.setRefreshTime(refreshData(preTime));
                }
                preTime = System.currentTimeMillis();
            }

            private String refreshData(long millTime) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                Date date = new Date(millTime);
                return format.format(date);
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
            }
        });
        return mListView;
    }

    private void initListener() {
        try {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 is not a data row here, so tapped rows shift down by one: row 1 opens
                    // mList entry 0.
                    if (position != 0) {
                        try {
                            //单击进入详情页面
                            Intent intent = new Intent(getContext(), TopNewsDetailActivity.class);
                            intent.putExtra("pid", mList.get(position - 1).getId() + "");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            UIUtils.toast("游客不能访问");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            UIUtils.toast("游客无法访问");
        }
    }

    private class PostAdapter extends SuperBaseAdapter<TopNewsBean> {

        public PostAdapter(AbsListView absListView, List<TopNewsBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<TopNewsBean> getSpecialHolder() {
            return new HotNewsHolder();
        }
    }

    @Override
    protected LoadingPager.LoadedResult initData() {
        TopNewsProtocol mProtocol = new TopNewsProtocol();
        String uid = Utils.getValue("uid");
        String token = Utils.getToken("getNoticeList");
        String cache_token = Utils.getValue("cache_token");
        String url = "https://api.example/index.php?g=Platform&m=API&a=getNoticeList&token=" + token + "&cache_token=" + cache_token;
        //2、请求参数封装
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("type", "1");

        try {
            // The old list is cleared before the load; if the load throws, mList is left empty and
            // ERROR is returned.
            mList.removeAll(mList);
            mList = mProtocol.load(url, params);
            Log.e("TopNews.mList:", "" + mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("异常err：", "" + e);
            return LoadingPager.LoadedResult.ERROR;
        }

        return checkState(mList);
    }

    /**
     * Runs on a pool thread. The network load happens here, and only the list swap moves to the UI
     * thread.
     */
    private void getData() {
        TopNewsProtocol mProtocol = new TopNewsProtocol();
        String uid = Utils.getValue("uid");
        String token = Utils.getToken("getNoticeList");
        String cache_token = Utils.getValue("cache_token");
        String url = "https://api.example/index.php?g=Platform&m=API&a=getNoticeList&token=" + token + "&cache_token=" + cache_token;
        //2、请求参数封装
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("type", "1");
        //3、调用模块的功能
        final List<TopNewsBean> loaded = mProtocol.load(url, params);

        // A null result leaves the list as it was, but noyify still runs, so the refresh indicator
        // always stops.
        if (mList != null && loaded != null) {
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mList.removeAll(mList);
                    mList.addAll(loaded);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
        noyify();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A delayed message can arrive after the fragment is detached; then the message is
            // dropped.
            if (getActivity() == null) {
                return;
            }
            // Message 2 ends a refresh or load-more; any other value, here 0, starts a reload.
            if (msg.what == 2) {
                //刷新数据
                if (isLoadMore) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isLoadMore = false;
                            mListView.stopLoadMore();
                            //刷新数据
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //刷新数据
                            mAdapter.notifyDataSetChanged();
                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                        }
                    });
                }
            } else {
                //刷新数据
                ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                });

            }
        }
    };

    public void noyify() {
        // The 2000 ms delay gives the UI-thread list swap posted by getData time to run before the
        // adapter is notified again.
        handler.sendEmptyMessageDelayed(2, 2000);
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed so that a delayed message 2 cannot touch views after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
