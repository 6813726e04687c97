/*
 * Shows the user's complaint records in a pull-to-refresh list. initData loads them once, and
 * checkState decides the page from mList. Each pull sends message 0; the handler loads on the
 * shared pool and answers itself with message 2. That message refills mList in place, notifies the
 * adapter and stops the refresh. There is no paging and no item click.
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
import com.priratix.society.bean.ReportBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.factory.XListViewFactory;
import com.priratix.society.holder.ReportRecordHolder;
import com.priratix.society.protocol.ReportProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.view.me.maxwin.view.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 投诉记录
 */
public class ReportRecordFragment extends BaseFragment {
    /**
     * The same list object the adapter reads, so it must not be reassigned.
     */
    private List<ReportBean> mList = new ArrayList<>();
    private XListView mListView;
    private ReportRecordAdapter mAdapter;
    private long preTime;

    @Override
    protected View initEmptyView() {
        View emptyView = View.inflate(UIUtils.getContext(), R.layout.pager_nodata, null);
        // Only the complaint-record text of the shared no-data layout is shown.
        emptyView.findViewById(R.id.tv_reportrecord).setVisibility(View.VISIBLE);
        return emptyView;
    }

    @Override
    public View initSuccessView() {
        mListView = XListViewFactory.createListView();
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mAdapter = new ReportRecordAdapter(mListView, mList);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(0);
                // preTime still holds the previous pull here; for example, pulls at 09:00:00 and
                // 09:05:00 show 09:00:00 on the second pull.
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

    private class ReportRecordAdapter extends SuperBaseAdapter<ReportBean> {

        public ReportRecordAdapter(AbsListView absListView, List<ReportBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<ReportBean> getSpecialHolder() {
            return new ReportRecordHolder();
        }
    }

    @Override
    protected LoadingPager.LoadedResult initData() {
        List<ReportBean> list = getData();
        if (list != null) {
            mList.clear();
            mList.addAll(list);
        }
        return checkState(mList);
    }

    private List<ReportBean> getData() {
        // The token comes from the action and the date, and the stored uid is posted. Both callers
        // treat a null return as a failed load.
        String token = Utils.getToken("complaint_record");
        String cache_token = Utils.getValue("cache_token");
        String url = "https://api.example/index.php?g=Platform&m=API&a=complaint_record&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getValue("uid"));
        return new ReportProtocol().load(url, params);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what of 2 means a result arrived; anything else, such as the 0 a pull sends,
            // starts a load on the pool.
            if (msg.what == 2) {
                if (msg.obj != null) {
                    mList.clear();
                    mList.addAll((List<ReportBean>) msg.obj);
                }
                mAdapter.notifyDataSetChanged();
                mListView.stopRefresh();
            } else {
                ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The result, null or not, is posted back to this handler so that the list
                        // is changed on its thread.
                        handler.obtainMessage(2, getData()).sendToTarget();
                    }
                });
            }
        }
    };
}
