/*
 * Shows a two-tab message center: a ViewPager whose pages come from MessageCenterFactory by
 * position, with a PagerSlidingTabStrip bound to it. initData relies on the views found in
 * initView. The strip is attached only after the adapter is set, so it can read the page count and
 * titles.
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
import com.priratix.society.bean.VillageBean;
import com.priratix.society.factory.MessageCenterFactory;
import com.priratix.society.view.PagerSlidingTabStrip;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitle;
	private ImageView mBack;
	private ViewPager mPager;
	private PagerSlidingTabStrip mTabs;
	/**
	 * Tab titles; their count also sets how many pages the adapter reports, so only positions 0
	 * and 1 reach the factory.
	 */
	private String[] mTab = { "小区通知", "系统通知"};
	private VillageBean mVillageBean;

	@Override
	public void initView() {
		setContentView(R.layout.activity_messages);

		mBack = (ImageView) findViewById(R.id.iv_backout);
		mTitle = (TextView) findViewById(R.id.tv_title);

		mPager = (ViewPager) findViewById(R.id.pager);
		mTabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);

		mTitle.setText("消息中心");

		mBack.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		mTabs.setViewPager(mPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_backout:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * As a state adapter, it may destroy pages out of view and rebuild them later through getItem.
	 */
	class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return MessageCenterFactory.getFragment(position);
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
