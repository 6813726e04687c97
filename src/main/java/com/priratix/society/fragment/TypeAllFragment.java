/*
 * Shows the businesses of one category in a grid under an ad banner for the current area. initData
 * fetches the banner ads and then the category list, and judges the pager state from mList. Later
 * reloads come from a posted MsgEventOne or from refreshData. Results land in mSslist and mItList
 * for the banner and in mList for the grid, all refilled in place. The fragment stays registered
 * on the default EventBus from onCreate until onDestroy, and it needs a catId String among its
 * arguments.
 */
package com.priratix.society.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.activity.BusinessesActivity;
import com.priratix.society.activity.SlideshowDetailActivity;
import com.priratix.society.adapter.LazyFragmentPagerAdapter;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.SlideshowBean;
import com.priratix.society.bean.TypeBean;
import com.priratix.society.event.MsgEventOne;
import com.priratix.society.holder.TypeHolder;
import com.priratix.society.protocol.AllTypeProtocol;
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

/**
 * @desp:分类Fragment
 */
public class TypeAllFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable {
    private TextView mKeep;
    private Banner mBanner;
    private NoScrollGridView mGdView;
    private MyServiceAdapter mAdapter;
    private List<TypeBean> mList = new ArrayList<TypeBean>();
    private List<String> mItList = new ArrayList<String>();
    private List<SlideshowBean> mSslist = new ArrayList<SlideshowBean>();
    /**
     * Area sent with the ad request: biotopeId, or default_areaId when biotopeId is empty.
     */
    private String biotope_id;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received for the fragment's
        // whole life, including before its view is built.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregister
        EventBus.getDefault().unregister(this);
    }

    // This method will be called when a MsgEventOne is posted
    @Subscribe
    public void onEventMainThread(MsgEventOne msg) {
        // With the default thread mode this runs on the posting thread, whose name and id the log
        // records; every event triggers loadData, whatever its message.
        String showMsg = msg.getMsg()
                + "\n ThreadName: " + Thread.currentThread().getName()
                + "\n ThreadId: " + Thread.currentThread().getId();
        Log.i("service", "onEventMainThread(MsgEvent1 msg)收到" + showMsg);
        loadData();
    }

    @Override
    protected View initEmptyView() {

        View view = View.inflate(UIUtils.getContext(), R.layout.pager_empty, null);
        // Reveals the tv_housekeep text of the shared empty layout.
        TextView tv_housekeep = view.findViewById(R.id.tv_housekeep);
        tv_housekeep.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void refreshData() {
        // new Handler() binds to the calling thread's looper, and loadData runs there after 1000
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("bussinessMlist", "66666666");
                loadData();
                Log.i("bussinessMlist", "7777777");
            }
        }, 1000);
        // bId holds the biotopeId sent with the last category request (stored in getLoadedResult),
        // so a mismatch means the area has changed since then. In that case a second delayed
        // loadData is posted, and loadData runs twice.
        if (Utils.getValue("bId") != null && !Utils.getValue("bId").equals(Utils.getValue("biotopeId"))) {
            Log.i("bid", "666666666");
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

    @Override
    public View initSuccessView() {
        View view = View.inflate(getActivity(), R.layout.fragment_businesses, null);
        mBanner = view.findViewById(R.id.bus_banner);
        // banner() runs before the grid adapter is set, using whatever mItList holds at this
        // point.
        banner();
        mGdView = view.findViewById(R.id.gv_business);
        addData();
        mKeep = view.findViewById(R.id.tv_housekeep);
        mGdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // There is no header row here, so position indexes mList directly; the business
                // screen receives the item's fields as extras.
                Intent intent = new Intent(getContext(), BusinessesActivity.class);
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
        return view;
    }

    // 顶部轮播的图片
    private void banner() {
        if (mItList != null) {
            // The banner is given mItList itself, which getAd refills in place; slides change
            // every 3000 ms and are drawn by GlideImageLoader.
            mBanner.setImages(mItList).setDelayTime(3000).setImageLoader(new GlideImageLoader()).start();
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // position indexes mSslist because mItList is built from it in the same order.
                    // An ad with an empty link does nothing, and when no ads are loaded a toast is
                    // shown.
                    if (mSslist.size() > 0) {
                        if (!TextUtils.isEmpty(mSslist.get(position).getAd_link())) {
                            Intent intent = new Intent(getActivity(), SlideshowDetailActivity.class);
                            intent.putExtra("url", mSslist.get(position).getAd_link());
                            intent.putExtra("title", mSslist.get(position).getAd_name());
                            getActivity().startActivity(intent);
                        }
                    } else {
                        UIUtils.toast("没有内容");
                    }
                }
            });
        }
    }

    // 加载gridView的信息
    private void addData() {
        // The adapter takes mList, which getLoadedResult later refills in place before notifying
        // the adapter.
        mAdapter = new MyServiceAdapter(mGdView, mList);
        mGdView.setAdapter(mAdapter);
    }

    @Override
    protected LoadingPager.LoadedResult initData() {
        // Ads are fetched before the category list; only mList decides the pager state, so an
        // empty ad list does not make the page empty.
        getAd();
        getLoadedResult();
        return checkState(mList);
    }

    // 顶部轮播图
    private void getAd() {
        SlideshowProtocol mProtocol = new SlideshowProtocol();
        // TextUtils.isEmpty also covers null, so a missing biotopeId falls back to default_areaId
        // as well.
        if (TextUtils.isEmpty(Utils.getValue("biotopeId"))) {
            biotope_id = Utils.getValue("default_areaId");
        } else {
            biotope_id = Utils.getValue("biotopeId");
        }
        //Token
        String token = Utils.getToken("getAd");
        String cache_token = Utils.getValue("cache_token");
        String url = "https://platform.example/index.php?g=Platform&m=API&a=getAd&token=" + token + "&cache_token=" + cache_token;
        //设置参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("biotope_id", biotope_id);
        params.addBodyParameter("ad_type", "1");
        try {
            mProtocol.load(url, params, new SlideshowProtocol.Callback() {
                @Override
                public void callback(List<SlideshowBean> addList) {
                    mSslist.removeAll(mSslist);
                    if (mItList != null) {
                        mItList.removeAll(mItList);
                    }
                    mSslist.addAll(addList);
                    for (int i = 0; i < mSslist.size(); i++) {
                        mItList.add("https://platform.example" + mSslist.get(i).getAd_image());
                    }
                }
            });
        } catch (Exception e1) {
            // Exceptions are only printed, and the previous ads stay in place.
            e1.printStackTrace();
        }
    }

    // 版块分类
    private void getLoadedResult() {
        AllTypeProtocol mProtocol = new AllTypeProtocol();
        String uid = Utils.getValue("uid");
        // Unlike getAd, this uses biotopeId with no default_areaId fallback.
        String biotope_id = Utils.getValue("biotopeId");
        String cache_token = Utils.getValue("cache_token");
        // getArguments must be set and must hold a String under catId; a missing bundle throws
        // here.
        String cat_id = (String) getArguments().getSerializable("catId");
        // Token
        String token = Utils.getToken("getRestaurantList");
        // 获取客户端的经度和纬度信息
        String user_latitude = Utils.getValue("user_latitude");
        String user_longitude = Utils.getValue("user_longitude");
        String url = "https://platform.example/index.php?g=Platform&m=API&a=getRestaurantList&token=" + token + "&cache_token=" + cache_token;
        // 设置参数
        RequestParams params = new RequestParams();
        // Stores the area being requested, so refreshData can later tell whether biotopeId has
        // moved on.
        Utils.putValue("bId", biotope_id);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("biotope_id", biotope_id);
        params.addBodyParameter("cat_id", cat_id);
        params.addBodyParameter("user_latitude", user_latitude);
        params.addBodyParameter("user_longitude", user_longitude);
        Log.e("TypeAllFragment", "请求---");
        try {
            mProtocol.load(url, params, new AllTypeProtocol.Callback() {
                @Override
                public void callback(final List<TypeBean> addList) {
                    // 请求失败时为 null，保留原列表
                    if (addList == null) {
                        return;
                    }
                    Log.e("TypeAllFragment", addList.size() + "---");
                    // 首次加载时还没有列表在读 mList，initData 随后据它判断状态
                    if (mAdapter == null) {
                        mList.removeAll(mList);
                        mList.addAll(addList);
                        return;
                    }
                    // Once the view exists, the list is only touched on the UI thread; with no
                    // activity attached, the result is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mList != null) {
                                // Replaces rather than appends, then reveals the tv_housekeep hint
                                // when the new list is empty; nothing here hides the hint again.
                                mList.removeAll(mList);
                            }
                            mList.addAll(addList);
                            mAdapter.notifyDataSetChanged();
                            if (mList.size() == 0 || mList == null) {
                                mKeep.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
        } catch (Exception e1) {
            // A failed request is only printed, and mList keeps its previous rows.
            e1.printStackTrace();
        }
    }

    /**
     * gridView的Adapter
     */
    private class MyServiceAdapter extends SuperBaseAdapter<TypeBean> {

        /**
         * Binds each grid cell with a TypeHolder.
         */
        public MyServiceAdapter(AbsListView absListView, List<TypeBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<TypeBean> getSpecialHolder() {
            return new TypeHolder();
        }
    }

}
