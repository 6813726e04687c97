/*
 * Lists the users under a room and lets the user add one or open one user's permissions.
 * getJsonData posts the stored uid and roomName to the NumberOfPeople action on the normal pool.
 * Back on the UI thread, it replaces mList and either creates the adapter or refreshes it. It runs
 * from initView when UIUtils.net() returns false, and again on every onRestart, such as on return
 * from AddHouseUserActivity or UserPowerActivity. onResume and onPause report to MobclickAgent.
 */
package com.priratix.society.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.HouseUserBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.holder.HouseUserHolder;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HouseUserActivity extends BaseActivity {

	@ViewInject(R.id.iv_backout)
	private ImageView mBack;
	@ViewInject(R.id.tv_title)
	private TextView mTitle;
	@ViewInject(R.id.btn_Add)
	private Button mAdd;
	@ViewInject(R.id.lv_houseuser)
	private ListView mLv;
	MyAdapter myAdapter;
	private ProgressDialog progressDialog;

	/**
	 * This is read once, when the instance is created, and reused by every getJsonData call.
	 */
	String cache_token = Utils.getValue("cache_token");
	/**
	 * This starts as the "user_room" extra, but the add button overwrites it with the stored
	 * "user_room" value. Any later reload from onRestart then sends that stored value.
	 */
	private String roomName;
	private String userId;
	List<HouseUserBean> mList = new ArrayList<HouseUserBean>();
	private List<HouseUserBean> response;

	@Override
	public void initView() {
		setContentView(R.layout.activity_houseuser);
		ViewUtils.inject(this);
		mTitle.setText("房下用户");
		mAdd.setVisibility(View.VISIBLE);
		roomName = getIntent().getStringExtra("user_room");
		if (!UIUtils.net()) {
			getJsonData();									
		} 
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HouseUserActivity.this,
						AddHouseUserActivity.class);
				// The room name passed on comes from stored values, not from the intent that
				// opened this screen.
				roomName = Utils.getValue("user_room");
				intent.putExtra("room_name", roomName);
				startActivity(intent);
			}
		});
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mList, which the UI-thread callback keeps in the same order
				// as the adapter.
				userId = mList.get(position).getId();
				Intent intent = new Intent(HouseUserActivity.this,
						UserPowerActivity.class);
				intent.putExtra("user_id", userId);
				startActivity(intent);
			}
		});
	}

	/**
	 * This returns SUCCESS at once, before the request finishes. The list is filled later by the
	 * callback.
	 */
	private LoadingPager.LoadedResult getJsonData() {

		showProgressDialog();

		String uid = Utils.getValue("uid");
		String token = Utils.getToken("NumberOfPeople");
		final String url = "https://api.example/index.php?g=Platform&m=API&a=NumberOfPeople&token=" + token
				+ "&cache_token=" + cache_token;
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("room_id", roomName);
		LogUtils.e(uid);
		LogUtils.e(roomName);
		ThreadPoolFactory.getNormalPool().execute(new Runnable() {

			@Override
			public void run() {

				CommonProtocol protocol = new CommonProtocol();
				response = protocol.loadUser(url, params);
				// A final copy is kept so the UI-thread runnable reads this call's result, not
				// whatever the shared field later holds.
				final List<HouseUserBean> users = response;
				if (response != null) {
					// The "house" flag is stored whenever a reply arrives, even an empty list.
					Utils.putValue("house", "yes");
					for (int i = 0; i < response.size(); i++) {
						String iden = response.get(i).getIdentity();
						response.get(i).setIdentity(iden);
					}
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The list is cleared before adding, so each reload from onRestart
						// replaces the rows instead of duplicating them.
						if (mList != null) {
							mList.clear();
						}
						if (users != null) {
							mList.addAll(users);
						}
						// initView does not create the adapter, so the first successful callback
						// creates and attaches it. Later callbacks only notify it.
						if (myAdapter == null) {
							myAdapter = new MyAdapter(mLv, mList);
							mLv.setAdapter(myAdapter);
						} else {
							myAdapter.notifyDataSetChanged();
						}
						closeProgressDialog();										
					}
				});
			}
		});
		return LoadingPager.LoadedResult.SUCCESS;
	}

	private class MyAdapter extends SuperBaseAdapter<HouseUserBean> {

		public MyAdapter(AbsListView absListView, List<HouseUserBean> dataSource) {
			super(absListView, dataSource);
		}

		@Override
		public BaseHolder<HouseUserBean> getSpecialHolder() {
			return new HouseUserHolder();
		}
	}

	/**
	 * 显示加载圈
	 */
	private void showProgressDialog() {

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(HouseUserActivity.this);
			progressDialog.setMessage("正在加载...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	/**
	 * 关闭加载圈
	 */
	private void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onRestart() {
		// Unlike initView, this reload does not check UIUtils.net().
		getJsonData();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
