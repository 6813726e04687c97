/*
 * Shows a two-tab pager of community headlines. A tab strip is bound to a ViewPager whose pages
 * come from TopNewsTabFragmentFactory.
 */
package com.priratix.society.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.factory.TopNewsTabFragmentFactory;
import com.priratix.society.view.PagerSlidingTabStrip;

public class TopNewsActivity extends BaseActivity {
    private ImageView mBack;
    private TextView mTitle;
    private ViewPager mPager;
    private PagerSlidingTabStrip mTabs;
    /**
     * The array length sets the tab count, and its entries are the tab titles in position order.
     */
    private String[] mTab={"物业公告","热点新闻"};

    @Override
    public void initView() {
        setContentView(R.layout.activity_topnews);
        mBack = (ImageView) this.findViewById(R.id.iv_backout);
        mTitle= (TextView) this.findViewById(R.id.tv_title);
        mPager= (ViewPager) this.findViewById(R.id.pager);
        mTabs= (PagerSlidingTabStrip) this.findViewById(R.id.indicator);
        mTitle.setText("小区头条");
    }

    @Override
    public void initData() {
        // The adapter is set before the tab strip is bound to the pager.
        mPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mTabs.setViewPager(mPager);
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

    /**
     * As a FragmentStatePagerAdapter it can drop the state of pages off screen and rebuild them
     * later through getItem.
     */
    class MyAdapter extends FragmentStatePagerAdapter{

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions run from 0 to mTab.length - 1, so the factory must supply a fragment for
            // each of them.
            return TopNewsTabFragmentFactory.getFragment(position);
        }

        @Override
        public int getCount() {
            return mTab.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTab[position];
        }
    }


}
