/*
 * Shows the property notices of the user's housing estate in a pull-to-refresh list. The first
 * load goes through initData, which fills mList and lets checkState choose the page state. Each
 * later pull sends message 0 to the handler, which runs getData on the shared pool and posts
 * message 2 back with the result. Message 2 swaps the new notices into mList, the same list the
 * adapter holds, and ends the refresh animation. Tapping a notice opens its detail page by its id.
 */
package com.priratix.society.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.priratix.society.R;
import com.priratix.society.activity.PostDetailActivity;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.PropertyBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.factory.XListViewFactory;
import com.priratix.society.holder.PropertyHolder;
import com.priratix.society.protocol.PropertyProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.view.me.maxwin.view.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 小区头条 - 物业公告（首页物业通知的完整列表）
 */
public class PostFragment extends BaseFragment {
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<PropertyBean> mList = new ArrayList<>();
    private XListView mListView;
    private PostAdapter mAdapter;
    /**
     * Time of the previous pull in milliseconds, 0 until the first one.
     */
    private long preTime;

    @Override
    protected View initEmptyView() {
        View emptyView = View.inflate(UIUtils.getContext(), R.layout.pager_nodata, null);
        // The no-data layout is shared; only the text for this list is made visible.
        emptyView.findViewById(R.id.tv_post).setVisibility(View.VISIBLE);
        return emptyView;
    }

    @Override
    public View initSuccessView() {
        mListView = XListViewFactory.createListView();
        // Load-more is off and onLoadMore does nothing, so only pull-to-refresh reloads the list.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mAdapter = new PostAdapter(mListView, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is not a notice, so row n maps to mList.get(n - 1); for example, row 1
                // opens the first notice.
                if (position != 0) {
                    Intent intent = new Intent(getContext(), PostDetailActivity.class);
                    intent.putExtra("pid", mList.get(position - 1).getId());
                    startActivity(intent);
                }
            }
        });
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(0);
                // The label shows when the previous pull happened; the first pull shows none,
                // since preTime is still 0 then.
                if (preTime != 0) {
                    mListView.setRefreshTime(new SimpleDateFormat("HH:mm:ss").format(new Date(preTime)));
                }
                preTime = System.currentTimeMillis();
            }

            @Override
            public void onLoadMore() {
            }
        });
        return mListView;
    }

    private class PostAdapter extends SuperBaseAdapter<PropertyBean> {

        public PostAdapter(AbsListView absListView, List<PropertyBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<PropertyBean> getSpecialHolder() {
            return new PropertyHolder();
        }
    }

    @Override
    protected LoadingPager.LoadedResult initData() {
        List<PropertyBean> list = getData();
        // A null result from a failed load keeps whatever mList already held.
        if (list != null) {
            mList.clear();
            mList.addAll(list);
        }
        return checkState(mList);
    }

    private List<PropertyBean> getData() {
        // The token is derived from the action name and today's date, and uid and biotope_id come
        // from the stored preferences. load returns the parsed list directly, so the caller waits
        // for the network.
        String token = Utils.getToken("getInfoList");
        String cache_token = Utils.getValue("cache_token");
        String url = "https://community.example/index.php?g=Platform&m=API&a=getInfoList&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getValue("uid"));
        params.addBodyParameter("biotope_id", Utils.getValue("biotopeId"));
        return new PropertyProtocol().load(url, params);
    }

    /**
     * Message 2 carries a finished load; any other what value starts one. Because the load runs on
     * the pool and its result comes back as a message, the list and the adapter are touched only
     * on the handler's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (msg.obj != null) {
                    mList.clear();
                    // A null obj from a failed load leaves the old notices in place, but the
                    // refresh is still stopped.
                    mList.addAll((List<PropertyBean>) msg.obj);
                }
                mAdapter.notifyDataSetChanged();
                mListView.stopRefresh();
            } else {
                ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        handler.obtainMessage(2, getData()).sendToTarget();
                    }
                });
            }
        }
    };
}
