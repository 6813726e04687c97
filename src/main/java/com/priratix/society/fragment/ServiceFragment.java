/*
 * Builds the service page: a tab strip over a ViewPager whose first tab is the nearby businesses
 * and whose other tabs are one per business category. initData fetches the categories into mTypes,
 * and initSuccessView builds the pager. Its adapter reads mTypes for the tab count, the titles and
 * the category fragments. refreshData broadcasts an event instead of reloading anything here.
 */
package com.priratix.society.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.priratix.society.R;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.bean.BussinessTypeBean;
import com.priratix.society.event.MsgEventOne;
import com.priratix.society.factory.ServiceTabFragmentFactory;
import com.priratix.society.protocol.BusinessesTypeProtocol;
import com.priratix.society.utils.Utils;
import com.priratix.society.view.PagerSlidingTabStrip;
import com.lidroid.xutils.http.RequestParams;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务：周边商家 + 各商家分类，子 Fragment 放在 Tab 页中
 */
public class ServiceFragment extends BaseFragment implements ObservableScrollViewCallbacks {

    /**
     * Categories in tab order; tab p, for p of 1 or more, shows mTypes.get(p - 1).
     */
    private List<BussinessTypeBean> mTypes = new ArrayList<>();

    @Override
    protected LoadingPager.LoadedResult initData() {
        String biotope_id = Utils.getValue("biotopeId");
        // getValue returns "" for an unset key, so an estate not chosen yet falls back to the
        // default area.
        if (TextUtils.isEmpty(biotope_id)) {
            biotope_id = Utils.getValue("default_areaId");
        }
        String token = Utils.getToken("getRestaurantType");
        String cache_token = Utils.getValue("cache_token");
        String url = "https://api.example/index.php?g=Platform&m=API&a=getRestaurantType&token=" + token + "&cache_token=" + cache_token;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getValue("uid"));
        params.addBodyParameter("biotope_id", biotope_id);
        List<BussinessTypeBean> list = new BusinessesTypeProtocol().load(url, params);
        // Cleared before the null check, so a failed load leaves no stale categories, only the
        // businesses tab.
        mTypes.clear();
        if (list != null) {
            mTypes.addAll(list);
        }
        // the businesses tab is always there, with or without categories
        return LoadingPager.LoadedResult.SUCCESS;
    }

    @Override
    public View initSuccessView() {
        View view = View.inflate(getActivity(), R.layout.fragment_service, null);
        ViewPager pager = view.findViewById(R.id.pager);
        PagerSlidingTabStrip tabs = view.findViewById(R.id.indicator);
        // The child fragment manager is used because the tab fragments live inside this fragment.
        pager.setAdapter(new ServiceAdapter(getChildFragmentManager()));
        tabs.setViewPager(pager);
        return view;
    }

    @Override
    protected View initEmptyView() {
        // No empty page exists here, since initData never reports an empty state.
        return null;
    }

    /**
     * 回到服务页时通知商家列表重新加载（小区可能已切换）
     */
    @Override
    public void refreshData() {
        // Posts an event tagged "service" for whichever subscriber reloads on it.
        EventBus.getDefault().post(new MsgEventOne("service"));
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    private class ServiceAdapter extends FragmentPagerAdapter {

        public ServiceAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The businesses tab comes from the factory; every other position is a category.
            if (position == ServiceTabFragmentFactory.FRAGMENT_BUSINESSES) {
                return ServiceTabFragmentFactory.getFragment(position);
            }
            // the factory has no fragment for the categories: each gets a TypeAllFragment
            TypeAllFragment fragment = new TypeAllFragment();
            Bundle bundle = new Bundle();
            // Position p reads category p - 1: with categories A and B, tab 1 gets A's cat_id and
            // tab 2 gets B's.
            bundle.putString("catId", mTypes.get(position - 1).getCat_id());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // One tab per category plus the businesses tab: three categories give four tabs, and
            // none give one.
            return mTypes.size() + 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == ServiceTabFragmentFactory.FRAGMENT_BUSINESSES) {
                return "周边商家";
            }
            return mTypes.get(position - 1).getCat_name();
        }
    }
}
