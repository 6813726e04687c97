/*
 * Shows an advertising banner above a grid of nearby businesses, and opens a detail screen when a
 * banner item or a grid item is tapped. On a load, initData requests the business list and then
 * the banner ads, and returns a state based on mList. Each request fills shared lists through a
 * callback. initSuccessView then builds the banner and the grid over those same list objects.
 * Later reloads come from refreshData or from a MsgEventOne posted on EventBus, and the business
 * callback replaces mList's contents and notifies the adapter on the UI thread.
 */
package com.priratix.society.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.priratix.society.R;
import com.priratix.society.activity.BusinessesActivity;
import com.priratix.society.activity.SlideshowDetailActivity;
import com.priratix.society.adapter.LazyFragmentPagerAdapter;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.BussinessBean;
import com.priratix.society.bean.SlideshowBean;
import com.priratix.society.event.MsgEventOne;
import com.priratix.society.holder.ServiceHolder;
import com.priratix.society.protocol.BusinessesProtocol;
import com.priratix.society.protocol.SlideshowProtocol;
import com.priratix.society.utils.GlideImageLoader;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.utils.selectphotoutil.NoScrollGridView;
import com.lidroid.xutils.http.RequestParams;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BusinessesFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable {

    private NoScrollGridView mGdView;
    /**
     * The grid adapter holds this list object, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private List<BussinessBean> mList = new ArrayList<>();
    private TextView mKeep;
    private BusinessesProtocol mProtocol;
    private MyServiceAdapter mAdapter;
    private View mView;
    /**
     * Full image URLs for the banner, kept index-aligned with mSslist, so banner position i shows
     * the ad at mSslist position i.
     */
    private List<String> mIbList = new ArrayList<>();
    private Banner mBanner;
    private ObservableScrollView mScrollView;
    /**
     * Ads from the last getAd response, read by the banner click handler by position.
     */
    private List<SlideshowBean> mSslist = new ArrayList<>();
    /**
     * Area id used for the ad request: the stored "biotopeId", or "default_areaId" when that is
     * empty.
     */
    private String biotope_id;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy, so events stop reaching this
        // fragment once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshData() {
        // Reloads off the calling thread after a one-second pause; any exception is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //耗时操作
                    Thread.sleep(1000);
                    //更新adapter
                    loadData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
        // "bId" holds the area id of the last successful business load, so a mismatch with the
        // current "biotopeId" means the area has changed since then. In that case a second reload
        // is scheduled.
        if (Utils.getValue("bId") != null && !Utils.getValue("bId").equals(Utils.getValue("biotopeId"))) {
            Log.i("bussinessMlist", "555555555");
            // The Handler binds to the calling thread's Looper, so this delayed reload runs on
            // that thread one second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("bussinessMlist", "66666666");

                    loadData();
                    Log.i("bussinessMlist", "7777777");
                }
            }, 1000);
        }
    }

    @Subscribe
    public void onEventMainThread(MsgEventOne msg) {
        String msgs = msg.getMsg() + "\n ThreadName: " + Thread.currentThread().getName() + "\n ThreadId: " + Thread.currentThread().getId();
        Log.i("service", "onEventMainThread(MsgEvent1 msg)收到" + msgs);
        // Every MsgEventOne triggers a reload, whatever its message text.
        loadData();
    }

    @Override
    protected View initEmptyView() {
        View emptyView = View.inflate(UIUtils.getContext(), R.layout.pager_empty, null);
        emptyView.findViewById(R.id.tv_housekeep).setVisibility(View.VISIBLE);
        return emptyView;
    }

    /**
     * A stored uid equal to the literal string "null" marks a guest; the toast is posted through
     * UIUtils.runOnUiThread so it is shown on the UI thread.
     */
    private boolean isGuest() {
        boolean isGuest = false;
        if (Utils.getValue("uid").equals("null")) {
            isGuest = true;
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UIUtils.toast("游客不能访问,请登录！");
                }
            });
        }
        return isGuest;
    }

    @Override
    public View initSuccessView() {
        // Builds the view in a fixed order: banner, grid adapter, then click listener, which reads
        // mList and so sees whatever initData loaded.
        mView = View.inflate(getActivity(), R.layout.fragment_businesses, null);
        //初始化轮播
        mBanner = mView.findViewById(R.id.bus_banner);
        banner();
        //初始化gv
        mGdView = mView.findViewById(R.id.gv_business);
        // The adapter has to exist before the business callback runs, because that callback uses
        // mAdapter == null to tell a first load from a reload.
        addData();
        mKeep = mView.findViewById(R.id.tv_housekeep);
        // Tapping a grid item is only wired up when the list already has items at this point; a
        // list that gains items later gets no click listener.
        initListener();

        mScrollView = mView.findViewById(R.id.scroll);
        return mView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        // mScrollView is null until initSuccessView has run, so the first onStart before a
        // successful load does no wiring.
        if (mScrollView != null) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof ObservableScrollViewCallbacks) {
                // Scroll touches are intercepted by the parent's R.id.root view, and scroll events
                // go to the parent fragment's callbacks.
                mScrollView.setTouchInterceptionViewGroup((ViewGroup) parentFragment.getView().findViewById(
                        R.id.root));
                mScrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentFragment);
            }
        }
        super.onStart();
    }

    private void banner() {
        if (mIbList != null) {
            //设置图片加载器
            mBanner.setImages(mIbList).setDelayTime(3000).setImageLoader(new GlideImageLoader()).start();
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // An empty ad list means nothing to open, so a toast is shown instead of
                    // indexing mSslist.
                    if (mSslist.size() > 0) {
                        Intent intent = new Intent(getActivity(), SlideshowDetailActivity.class);
                        intent.putExtra("url", mSslist.get(position).getAd_link());
                        intent.putExtra("title", mSslist.get(position).getAd_name());
                        getActivity().startActivity(intent);
                    } else {
                        UIUtils.toast("没有内容");
                    }
                }
            });
        }

    }

    private void addData() {
        // The adapter is built on the mList object itself, so later changes to its contents show
        // up after notifyDataSetChanged.
        mAdapter = new MyServiceAdapter(mGdView, mList);
        mGdView.setAdapter(mAdapter);
    }

    private void initListener() {
        if (!isGuest() && mList != null && mList.size() > 0) {
            mGdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getContext(), BusinessesActivity.class);
                    // Each extra is read from mList at the tapped position, so the grid order and
                    // the list order must match.
                    intent.putExtra("distance", mList.get(position).getDistance());
                    intent.putExtra("address", mList.get(position).getAddress());
                    intent.putExtra("restaurantName", mList.get(position).getRestaurant_name());
                    intent.putExtra("phone", mList.get(position).getPhone());
                    intent.putExtra("logo", mList.get(position).getLogo());
                    intent.putExtra("summary", mList.get(position).getSummary());
                    intent.putExtra("id", mList.get(position).getId());
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    protected LoadingPager.LoadedResult initData() {
        // The business request runs first, then the ads. The returned state reflects only mList,
        // so ad results do not change it.
        getLoadedResult();
        getAd();
        return checkState(mList);
    }

    private void getAd() {
        SlideshowProtocol mProtocol = new SlideshowProtocol();
        String biotope_ids = Utils.getValue("biotopeId");
        // Falls back to "default_areaId" when no area is stored, so the ad request always sends
        // some area id.
        if (TextUtils.isEmpty(biotope_ids)) {
            biotope_id = Utils.getValue("default_areaId");
        } else {
            biotope_id = Utils.getValue("biotopeId");
        }
        String token = Utils.getToken("getAd");
        String cache_token = Utils.getValue("cache_token");
        String url = "https://api.example/index.php?g=Platform&m=API&a=getAd&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("biotope_id", biotope_id);
        params.addBodyParameter("ad_type", "1");
        try {
            mProtocol.load(url, params, new SlideshowProtocol.Callback() {
                @Override
                public void callback(List<SlideshowBean> ssList) {
                    // Both lists are emptied before refilling, which keeps mIbList and mSslist the
                    // same length and in the same order.
                    mSslist.clear();
                    if (mIbList != null) {
                        mIbList.removeAll(mIbList);
                    }

                    mSslist.addAll(ssList);
                    for (int i = 0; i < mSslist.size(); i++) {
                        // Each image path is appended to the fixed host prefix to make a full URL;
                        // for example, mSslist[2] becomes mIbList[2].
                        mIbList.add("https://api.example" + mSslist.get(i).getAd_image());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getLoadedResult() {
        mProtocol = new BusinessesProtocol();
        // Unlike getAd, this reads "biotopeId" with no fallback. It is final so the callback can
        // store it as "bId".
        final String biotope_id = Utils.getValue("biotopeId");
        String user_latitude = Utils.getValue("user_latitude");
        String user_longitude = Utils.getValue("user_longitude");
        // Without both stored coordinates no request is sent and mList keeps its previous
        // contents.
        if (TextUtils.isEmpty(Utils.getValue("user_latitude")) || TextUtils.isEmpty(Utils.getValue("user_longitude"))) {
            UIUtils.toast("定位失败，无法显示周边商家");
        } else {
            String token = Utils.getToken("getNearRestaurant");
            final String url = "https://api.example/index.php?g=Platform&m=API&a=getNearRestaurant&token=" + token;
            //2、请求参数封装
            RequestParams params = new RequestParams();
            params.addBodyParameter("biotope_id", biotope_id);
            params.addBodyParameter("user_latitude", user_latitude);
            params.addBodyParameter("user_longitude", user_longitude);
            //3、调用模块的功能
            try {
                mProtocol.load(url, params, new BusinessesProtocol.Callback() {
                    @Override
                    public void callback(List<BussinessBean> bList) {
                        // 请求失败时为 null，保留原列表
                        if (bList == null) {
                            return;
                        }
                        // The response is copied so that mList never shares storage with the
                        // protocol's list.
                        final List<BussinessBean> list = new ArrayList<>(bList);
                        // Records which area these results belong to, for the check in
                        // refreshData.
                        Utils.putValue("bId", biotope_id);
                        // 首次加载时还没有列表在读 mList，initData 随后据它判断状态
                        if (mAdapter == null) {
                            mList.removeAll(mList);
                            mList.addAll(list);
                            return;
                        }
                        // The fragment may already be detached when a reload finishes; then there
                        // is no activity to post the update to.
                        if (getActivity() == null) {
                            return;
                        }
                        // On reloads, mList is swapped and the adapter notified together on the UI
                        // thread, so the grid never sees the list half-updated.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mList.removeAll(mList);
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Binds each BussinessBean in the grid through a ServiceHolder.
     */
    private class MyServiceAdapter extends SuperBaseAdapter<BussinessBean> {
        public MyServiceAdapter(AbsListView absListView, List<BussinessBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<BussinessBean> getSpecialHolder() {
            return new ServiceHolder();
        }
    }
}
