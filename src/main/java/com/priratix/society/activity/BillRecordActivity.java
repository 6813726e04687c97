/*
 * Lists the user's past bill payments. initView inflates and injects the views, and initData binds
 * the adapter to mList and calls getBillRecod. That method loads the historyPayment endpoint on a
 * pool thread and posts the records to the UI thread. There they are added to mList; when the list
 * is empty, the history-empty text replaces the ListView.
 */
package com.priratix.society.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.BillRecordBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.holder.BillRecordHolder;
import com.priratix.society.protocol.BillRecordProtocol;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class BillRecordActivity extends BaseActivity{

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;

    @ViewInject(R.id.tv_title)
    private TextView mTitle;

    @ViewInject(R.id.lv_billrecord)
    private ListView mLv;

    @ViewInject(R.id.tv_hisfee)
    private TextView mTvHisFee;


    private MyAdapter mAdapter;
    private List<BillRecordBean> mList = new ArrayList<>();

    @Override
    public void initView() {
        setContentView(R.layout.activity_billrecord);
        ViewUtils.inject(this);
        mTitle.setText("历史账单");
    }

    @Override
    public void initData() {
        // Needs mLv, which initView injects.
        mAdapter=new MyAdapter(mLv,mList);

        mLv.setAdapter(mAdapter);

        getBillRecod();

    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private LoadingPager.LoadedResult getBillRecod() {

        final String uid = Utils.getValue("uid");
        final String token = Utils.getToken("historyPayment");
        final String cache_token = Utils.getValue("cache_token");
        // The same request shape as the other bill calls: token and cache_token in the query, uid
        // in the POST body.
        final String url = "https://backend.example/index.php?g=Platform&m=API&a=historyPayment&token=" + token + "&cache_token=" + cache_token;

        final RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);

        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                BillRecordProtocol mBillRecordProtocol = new BillRecordProtocol();
                List<BillRecordBean> list = mBillRecordProtocol.load(url, params);
                // Treating null as empty makes a failed load show the empty-history text instead
                // of an error.
                if(list==null){

                    list= new ArrayList<>();
                }
                // The list variable is reassigned above, so it is copied into a final local that
                // the UI-thread Runnable can capture.
                final List<BillRecordBean> records = list;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Filled on the UI thread, together with the adapter's notification below.
                        mList.addAll(records);

                        // Only the empty case changes visibility; the layout's own settings are
                        // left as they are when records exist.
                        if(mList.size()==0){
                            mLv.setVisibility(View.GONE);
                            mTvHisFee.setVisibility(View.VISIBLE);
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
        // Returns before the pool task has run, so the value does not reflect the load's outcome.
        return LoadingPager.LoadedResult.SUCCESS;
    }
    /**
     * Gives each BillRecordBean row a BillRecordHolder, with the SuperBaseAdapter base doing the
     * binding.
     */
    private class MyAdapter extends SuperBaseAdapter<BillRecordBean>{

        public MyAdapter(AbsListView absListView, List<BillRecordBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<BillRecordBean> getSpecialHolder() {
            return new BillRecordHolder();
        }
    }
}
