/*
 * Shows a merchant's detail screen from strings passed in the launching Intent, then loads the
 * merchant's goods categories and customer reviews on a background thread pool. initView fills the
 * header views from Intent extras and stores the merchant id under "bussId". getBussinesses and
 * getAssess read that stored id back to build their request bodies, so initView must run before
 * initData. Goods results are kept in mBuss and mList, which MyAdapter reads to build one fragment
 * per category; reviews are appended to mAssess and shown through MyAssessAdapter. Each background
 * load switches back with runOnUiThread before it touches any view.
 */
package com.priratix.society.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.AssessBean;
import com.priratix.society.bean.BussinessesDetailMessageBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.fragment.BusinessesDetailFragment1;
import com.priratix.society.holder.MyAssessHolder;
import com.priratix.society.protocol.AssessProtocol;
import com.priratix.society.protocol.BusinessesDetailMessageProtocol;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.view.MyListView;
import com.priratix.society.view.PagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家详情
 */
public class BusinessesActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    @ViewInject(R.id.tv_bsorder)
    private ImageView mBtnOrder;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.tv_bstitile)
    private TextView mBunTitle;
    @ViewInject(R.id.tv_bsdistance)
    private TextView mTvdistance;
    @ViewInject(R.id.tv_bussiness)
    private TextView mTvBussiness;
    @ViewInject(R.id.tv_bscontent)
    private TextView mTvbscontent;
    @ViewInject(R.id.bsiv_repair)
    private ImageView mIvBsRepair;
    @ViewInject(R.id.tv_bslocation)
    private TextView mTvBsLocation;
    /**
     * Not annotated, so initView looks it up by id after injection.
     */
    private MyListView mLvReak;
    @ViewInject(R.id.tele)
    private TextView mTvPhone;
    @ViewInject(R.id.tv_assess)
    private TextView mTvAssess;

    /**
     * Set on a pool thread in getBussinesses and null until that load returns a result; MyAdapter
     * dereferences it for every page it builds.
     */
    private BussinessesDetailMessageBean mBuss;
    /**
     * Category names, index-aligned with mBuss.getResult(), so tab title i and fragment i come
     * from the same entry.
     */
    private List<String> mList;
    private ViewPager mPager;
    private String[] mTab = {"碗悦派", "饮料", "小吃", "零食"};
    private PagerSlidingTabStrip mTabs;
    private String distance;
    private String id;
    private EditText mEtContent;
    /**
     * Backing list shared with MyAssessAdapter; it is only changed on the UI thread and is
     * appended to, not replaced, so repeated loads accumulate.
     */
    private List<AssessBean> mAssess = new ArrayList<>();
    private MyAssessAdapter myAssessAdapter;


    @Override
    public void initView() {
        setContentView(R.layout.activity_businesses);
        // Fills the @ViewInject fields; it must follow setContentView so the ids resolve, and must
        // precede the setText calls below.
        ViewUtils.inject(this);
        mPager = (ViewPager) findViewById(R.id.pager);
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        mLvReak = (MyListView) findViewById(R.id.ml_reak);

        mTitle.setText("商家详情");
        // Distance is optional: when the extra is null or empty the view is hidden rather than
        // showing blank text.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("distance"))) {
            distance = getIntent().getStringExtra("distance");
            mTvdistance.setText(distance);
        } else {
            mTvdistance.setVisibility(View.GONE);
        }
        mBunTitle.setText(getIntent().getStringExtra("restaurantName"));
        mTvbscontent.setText(getIntent().getStringExtra("summary"));

        mTvPhone.setText(getIntent().getStringExtra("phone"));
        mTvBsLocation.setText(getIntent().getStringExtra("address"));

        if (!TextUtils.isEmpty(getIntent().getStringExtra("logo"))) {
            // The logo extra is a path appended to a fixed host; without one the bundled default
            // image is shown.
            BitmapHelper.display(mIvBsRepair, "https://shop.example" + getIntent().getStringExtra("logo"));
        } else {
            mIvBsRepair.setImageResource(R.drawable.default_small);
        }
        // Persists the merchant id so both loaders read it through Utils.getValue("bussId") rather
        // than from the Intent.
        Utils.putValue("bussId", getIntent().getStringExtra("id"));
        // Phone taps go to this activity's own onClick, which switches on the view id.
        mTvPhone.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(), BusinessesOrderActivity.class);
                intent.putExtra("rid", getIntent().getStringExtra("id"));
                // Optional extras are forwarded only when non-empty, so the order screen sees them
                // as absent, matching how this screen decides whether to show distance.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("distance"))) {
                    intent.putExtra("distance", getIntent().getStringExtra("distance"));
                }
                intent.putExtra("restaurantName", getIntent().getStringExtra("restaurantName"));
                if (!TextUtils.isEmpty(getIntent().getStringExtra("logo"))) {
                    intent.putExtra("logo", getIntent().getStringExtra("logo"));
                }
                intent.putExtra("summary", getIntent().getStringExtra("summary"));
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {

        // The adapter wraps the same mAssess list, so a later addAll plus notifyDataSetChanged
        // shows reviews without setting a new adapter.
        myAssessAdapter = new MyAssessAdapter(mLvReak, mAssess);
        mLvReak.setAdapter(myAssessAdapter);

        // Both loads start only when UIUtils.net() returns false, and they run independently on
        // the pool.
        if (!UIUtils.net()) {
            getBussinesses();
            getAssess();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tele:
                // Asks for confirmation first; ACTION_DIAL opens the dialer with the number filled
                // in instead of placing the call, and the empty cancel listener just lets the
                // dialog close.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("商家咨询");
                dialog.setMessage("是否拨打 " + getIntent().getStringExtra("phone") + "？");
                dialog.setCancelable(true);
                dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + getIntent().getStringExtra("phone")));
                        startActivity(intent);
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();

                break;
        }
    }

    /**
     * Builds the request URL from a per-action token and the cached token, sends uid and rid as
     * body parameters, and runs the load on the pool. It returns SUCCESS at once, before the
     * request finishes, so the return value does not reflect the load's outcome.
     */
    protected LoadingPager.LoadedResult getBussinesses() {
        String uid = Utils.getValue("uid");
        String rid = Utils.getValue("bussId");
        String cache_token = Utils.getValue("cache_token");
        String token = Utils.getToken("getGoodsInfo");
        final String url = "https://shop.example/index.php?g=Platform&m=API&a=getGoodsInfo&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("rid", rid);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            public void run() {
                BusinessesDetailMessageProtocol mProtocol = new BusinessesDetailMessageProtocol();
                mBuss = mProtocol.load(url, params);
                // A failed load returns without touching the UI, so the pager keeps no adapter and
                // no tabs appear.
                if (mBuss == null) {
                    return;
                }

                // For example, a result with two categories named "A" and "B" gives mList ["A",
                // "B"], and the pager then shows two tabs.
                mList = new ArrayList<String>();
                for (int i = 0; i < mBuss.getResult().size(); i++) {
                    mList.add(mBuss.getResult().get(i).getCat_name());
                }
                BusinessesActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // Views can only be changed on the UI thread. The strip is bound after the
                        // adapter is set so it can read the page count and titles.
                        mPager.setAdapter(new MyAdapter(getSupportFragmentManager(), mList));
                        mTabs.setViewPager(mPager);

                    }
                });
            }
        });
        return LoadingPager.LoadedResult.SUCCESS;
    }

    /**
     * One page per goods category; the list argument is not stored, and the count, titles and page
     * contents come from the fields mList and mBuss.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm, List<String> list) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BusinessesDetailFragment1 mFragment = new BusinessesDetailFragment1();
            Bundle bundle = new Bundle();
            // The goods list is cast to Serializable to go into the bundle; each fragment receives
            // its category's goods and category id.
            bundle.putSerializable("goods", (Serializable) mBuss.getResult().get(position).getGoods());
            Log.i("goods", mBuss.getResult().get(position).getGoods().size() + "****");
            bundle.putString("catId", mBuss.getResult().get(position).getCat_id());
            mFragment.setArguments(bundle);
            return mFragment;

        }


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position);
        }
    }

    /**
     * Same request pattern as getBussinesses but with the getCommentsRecord action; it also
     * returns SUCCESS before the load completes.
     */
    protected LoadingPager.LoadedResult getAssess() {    //评价
        String uid = Utils.getValue("uid");
        String rid = Utils.getValue("bussId");
        String cache_token = Utils.getValue("cache_token");
        String token = Utils.getToken("getCommentsRecord");
        final String url = "https://shop.example/index.php?g=Platform&m=API&a=getCommentsRecord&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("rid", rid);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            public void run() {
                AssessProtocol mProtocol = new AssessProtocol();
                List<AssessBean> assessList = mProtocol.load(url, params);

                BusinessesActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // A null result leaves the list as it was; the empty-state text appears
                        // only when the list is still empty afterwards, for example when the
                        // merchant has zero reviews.
                        if (assessList != null) {
                            mAssess.addAll(assessList);
                        }
                        if (mAssess.size() == 0) {
                            mTvAssess.setVisibility(View.VISIBLE);
                        }
                        myAssessAdapter.notifyDataSetChanged();

                    }
                });
            }
        });
        return LoadingPager.LoadedResult.SUCCESS;
    }


    /**
     * Supplies a MyAssessHolder as the row holder; SuperBaseAdapter does the rest with the list
     * and list view it is given.
     */
    private class MyAssessAdapter extends SuperBaseAdapter<AssessBean> {

        public MyAssessAdapter(AbsListView absListView, List<AssessBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<AssessBean> getSpecialHolder() {
            return new MyAssessHolder();
        }

    }

}
