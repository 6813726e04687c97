/*
 * Lists the room authorisations that were refused, with pull-to-refresh. initData does the first
 * load and lets checkState pick the page state from mList. A pull sends message 0; the handler
 * runs getData on the shared pool, and message 2 brings the result back to replace the contents of
 * mList, which the adapter shares, and to stop the refresh. Rows are display-only, because no
 * click listener is set.
 */
package com.priratix.society.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.priratix.society.R;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.RefuseBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.factory.XListViewFactory;
import com.priratix.society.holder.RefuseHolder;
import com.priratix.society.protocol.RefuseProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.view.me.maxwin.view.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 授权历史 - 已拒绝
 */
public class RefuseFragment extends BaseFragment {
    /**
     * The adapter's data source, refreshed in place by clear and addAll.
     */
    private List<RefuseBean> mList = new ArrayList<>();
    private XListView mListView;
    private RefuseAdapter mAdapter;
    /**
     * Time of the last pull in milliseconds; 0 means there has been none yet.
     */
    private long preTime;

    @Override
    protected View initEmptyView() {
        View emptyView = View.inflate(UIUtils.getContext(), R.layout.pager_nodata, null);
        // Reveals only the refused-list message inside the shared no-data layout.
        emptyView.findViewById(R.id.tv_refuse).setVisibility(View.VISIBLE);
        return emptyView;
    }

    @Override
    public View initSuccessView() {
        mListView = XListViewFactory.createListView();
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mAdapter = new RefuseAdapter(mListView, mList);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(0);
                // The label shows the previous pull's time as HH:mm:ss. It is set before preTime
                // moves on, so the first pull leaves it unchanged.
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

    private class RefuseAdapter extends SuperBaseAdapter<RefuseBean> {

        public RefuseAdapter(AbsListView absListView, List<RefuseBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<RefuseBean> getSpecialHolder() {
            return new RefuseHolder();
        }
    }

    @Override
    protected LoadingPager.LoadedResult initData() {
        List<RefuseBean> list = getData();
        // On a failed load the old rows remain, and checkState sees them.
        if (list != null) {
            mList.clear();
            mList.addAll(list);
        }
        return checkState(mList);
    }

    private List<RefuseBean> getData() {
        // Only uid is posted; the token comes from the action name and today's date.
        String token = Utils.getToken("RoomAuthorizeRefuseList");
        String cache_token = Utils.getValue("cache_token");
        String url = "https://api.community.example/index.php?g=Platform&m=API&a=RoomAuthorizeRefuseList&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getValue("uid"));
        // the list is taken from the return value, which is null when the load fails
        return new RefuseProtocol().load(url, params, new RefuseProtocol.Callback() {
            @Override
            public void callback(List<RefuseBean> list) {
            }
        });
    }

    /**
     * A what of 2 applies a result; every other value starts a background load, whose result
     * returns here as what 2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                // A null obj means the load failed, so the rows are kept and the refresh still
                // ends.
                if (msg.obj != null) {
                    mList.clear();
                    mList.addAll((List<RefuseBean>) msg.obj);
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
