/*
 * Shows the current user's repair records in a pull-to-refresh XListView, fetched five at a time
 * by MyRepairProtocol from the repair_record API action. initData does the first blocking load,
 * and addData binds an adapter to mList. A pull-to-refresh posts what=0 to the handler, which runs
 * getData on a pool thread to reload the first page. Load-more runs getMoreData with the current
 * list size as the offset and appends the results. The loaders then call noyify; after two seconds
 * its what=2 message stops the refresh or load-more indicator, depending on isLoadMore.
 */
package com.priratix.society.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.priratix.society.R;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.MyRepairBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.factory.XListViewFactory;
import com.priratix.society.holder.MyRepairHolder;
import com.priratix.society.protocol.MyRepairProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.view.me.maxwin.view.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 报修界面
 */
public class MyRepairFragment extends BaseFragment {
    /**
     * Sent as the page size on every request. Offsets come from the list size, so after two full
     * pages the next request carries offset "10" and pagesize "5".
     */
    static final String pagesize = "5";
    private XListView mListView;

    private MyRepairAdapter mAdapter;
    /**
     * The adapter keeps whatever list mList refers to when addData first runs. getData and
     * getMoreData change that list in place on the UI thread.
     */
    private List<MyRepairBean> mList = new ArrayList<MyRepairBean>();
    /**
     * Zero means no refresh has happened yet, so no refresh time is shown.
     */
    private long preTime;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected View initEmptyView() {
        // Reuses the shared empty layout and reveals only the repair-specific hint.
        View view = View.inflate(UIUtils.getContext(), R.layout.pager_empty, null);
        view.findViewById(R.id.tv_repair).setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public View initSuccessView() {

        mListView = XListViewFactory.createListView();
        // On the first call addData creates the adapter; on later calls it only notifies the
        // adapter that its data changed.
        addData();
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        initListener();
        return mListView;
    }

    private void addData() {
        if (mAdapter == null) {
            mAdapter = new MyRepairAdapter(mListView, mList);
            mListView.setAdapter(mAdapter);

        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    private void initListener() {
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // what=0 makes the handler run getData on a pool thread, keeping the network call
                // off the UI thread.
                handler.sendEmptyMessage(0);
                // The label shows when the previous refresh happened, not the current one. If the
                // last refresh was at 09:15:02, the next pull shows 09:15:02 and then records the
                // new time.
                if (preTime != 0) {
                    mListView.setRefreshTime(refreshData(preTime));
                }
                preTime = System.currentTimeMillis();
            }

            private String refreshData(long preTime) {
                // HH:mm:ss in the device's default time zone; a new formatter is made on each
                // call.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                return simpleDateFormat.format(new Date(preTime));
            }

            @Override
            public void onLoadMore() {
                //在加载更多的时候，去加载更多的数据
                //获取已有的数据个数
                isLoadMore = true;
                // isLoadMore is set before the load starts so that the later what=2 message takes
                // the load-more branch.
                ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mList != null) {
                            // The number of rows already loaded becomes the server offset, read on
                            // the pool thread.
                            getMoreData(mList.size());
                        }
                    }
                });
            }
        });
    }

    @Override
    protected LoadingPager.LoadedResult initData() {
        // Blocking load run for the loading pager. The token comes from Utils.getToken keyed by
        // the action name and goes in the query with cache_token. uid and pagesize go in the POST
        // body.
        MyRepairProtocol mProtocol = new MyRepairProtocol();
        String uid = Utils.getValue("uid");
        String cache_token= Utils.getValue("cache_token");
        String token = Utils.getToken("repair_record");

        String url = "https://api.community.example/index.php?g=Platform&m=API&a=repair_record&token=" + token+"&cache_token="+cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("pagesize", pagesize);
        try {
            // Clears the old list, then replaces the reference with the protocol's result. It
            // returns ERROR only when load throws; an empty result still returns SUCCESS.
            mList.removeAll(mList);
            mList = mProtocol.load(url, params);
            Log.e("保修",mList.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MyRepairException", "" + e);
            return LoadingPager.LoadedResult.ERROR;
        }

        return LoadingPager.LoadedResult.SUCCESS;
    }

    private void getData() {
        MyRepairProtocol mProtocol = new MyRepairProtocol();
        String uid = Utils.getValue("uid");
        String cache_token= Utils.getValue("cache_token");
        String token = Utils.getToken("repair_record");

        String url = "https://api.community.example/index.php?g=Platform&m=API&a=repair_record&token=" + token+"&cache_token="+cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("pagesize",pagesize);
        // Runs on a pool thread. When load returns null, nothing changes and noyify is not called.
        final List<MyRepairBean> list = mProtocol.load(url, params);
        //清空原来list里的数据
        if (mList != null && list != null) {
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing and refilling in place on the UI thread keeps the list object the
                    // adapter already holds.
                    mList.removeAll(mList);
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            });
            // Posting to the handler from the pool thread is allowed, since Handler's send methods
            // may be called from any thread.
            noyify();
        }
    }

    private void getMoreData(int offset) {
        MyRepairProtocol mProtocol = new MyRepairProtocol();
        String uid = Utils.getValue("uid");
        String cache_token= Utils.getValue("cache_token");
        String token = Utils.getToken("repair_record");

        String url = "https://api.community.example/index.php?g=Platform&m=API&a=repair_record&token=" + token+"&cache_token="+cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        // The offset is sent as a decimal string, next to the page size.
        params.addBodyParameter("offset", offset + "");
        params.addBodyParameter("pagesize", pagesize);
        final List<MyRepairBean> list = mProtocol.load(url, params);
        if (list != null) {
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
        // Unlike getData, this calls noyify even when load returned null, so the load-more
        // indicator is still stopped.
        noyify();
    }

    @Override
    public void onDestroy() {
        // Drops pending what=0 and what=2 messages so they do not run after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private boolean isLoadMore = false;
    /**
     * what=2 stops the list indicators; any other what starts a first-page reload on the pool
     * thread. Messages are ignored once the fragment has no activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 2) {
                if (isLoadMore) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the flag first so the next what=2 message takes the refresh
                            // branch unless another load-more sets it again.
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
     * 通知更新
     */
    public void noyify() {
        // The two-second delay keeps the refresh or load-more indicator visible before it is
        // stopped.
        handler.sendEmptyMessageDelayed(2, 2000);
    }


    /**
     * Binds each MyRepairBean row through a MyRepairHolder.
     */
    private class MyRepairAdapter extends SuperBaseAdapter<MyRepairBean> {

        public MyRepairAdapter(AbsListView absListView, List<MyRepairBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<MyRepairBean> getSpecialHolder() {
            return new MyRepairHolder();
        }
    }
}
