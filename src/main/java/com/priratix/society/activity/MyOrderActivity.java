/*
 * Shows the appointment list for the stored uid. initView binds the layout and attaches an adapter
 * backed by mList, and when UIUtils.net() returns false it starts getJsonData. getJsonData reads
 * the uid, a token and the stored coordinates and hands them to MyOrderProtocol on a pool thread.
 * Back on the UI thread it appends the results to mList and refreshes the adapter. Tapping a row
 * copies that row's bean fields into extras for BusinessesOrderDetailActivity.
 */
package com.priratix.society.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.MyOrderBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.holder.MyOrderHolder;
import com.priratix.society.protocol.MyOrderProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.iv_backout)
	private ImageView mBack;
	@ViewInject(R.id.tv_title)
	private TextView mTitle;
	@ViewInject(R.id.xlv_myorder)
	private ListView mXl;
	/**
	 * The same list object is handed to MyAdapter, so new rows appear by adding to this list and
	 * then calling notifyDataSetChanged. It is only modified on the UI thread.
	 */
	private List<MyOrderBean> mList = new ArrayList<MyOrderBean>();
	private MyAdapter mAdapter;
	/**
	 * Empty-state text, made visible when a load leaves mList with no items; nothing in this class
	 * hides it again.
	 */
	@ViewInject(R.id.tv_order)
	private TextView mTvorder;

	@Override
	public void initView() {
		// 设置内容
		setContentView(R.layout.activity_myorderdetail);
		/**
		 * xutils注入
		 */
		ViewUtils.inject(this);

		/**
		 * 标题相关
		 */
		mTitle.setText("我的预约");
		// The adapter must be created and set before getJsonData runs, because the background
		// callback calls mAdapter.notifyDataSetChanged.
		mAdapter = new MyAdapter(mXl, mList);
		mXl.setAdapter(mAdapter);
		// The list loads only when UIUtils.net() returns false; initData is empty, so this is the
		// only place a fetch starts.
		if (!UIUtils.net()) {
			getJsonData();
		}

	}

	@Override
	public void initListener() {
		/**
		 * 监听
		 */
		mBack.setOnClickListener(this);
		mXl.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mList directly, which matches the rows because mList is the
				// adapter's data source; fifteen fields are copied under keys named after their
				// getters.
				Intent intent = new Intent(getApplicationContext(),BusinessesOrderDetailActivity.class);
				intent.putExtra("biotope_name", mList.get(position).getBiotope_name());
				intent.putExtra("area_num",mList.get(position).getArea_num());
				intent.putExtra("building_num", mList.get(position).getBuilding_num());
				intent.putExtra("room_name", mList.get(position).getRoom_name());
				intent.putExtra("appointmenter_name", mList.get(position).getAppointmenter_name());
				intent.putExtra("appointmenter_phone", mList.get(position).getAppointmenter_phone());
				intent.putExtra("hope_time", mList.get(position).getHope_time());
				intent.putExtra("content", mList.get(position).getContent());
				intent.putExtra("distance", mList.get(position).getDistance());
				intent.putExtra("logo", mList.get(position).getLogo());
				intent.putExtra("summary", mList.get(position).getSummary());
				intent.putExtra("restaurant_name", mList.get(position).getRestaurant_name());
				intent.putExtra("rid", mList.get(position).getRid());
				intent.putExtra("id", mList.get(position).getId());
				intent.putExtra("evaluate_content", mList.get(position).getEvaluate_content());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {

	}

	/**
	 * Returns ERROR at once, after a toast, when either stored coordinate is empty. Otherwise it
	 * queues the request and returns SUCCESS before the network call has finished, so SUCCESS only
	 * means the job was submitted.
	 */
	private LoadingPager.LoadedResult getJsonData() {
		/**
		 * 联网获取数据需要子线程
		 */

		String uid = Utils.getValue("uid");
		String token = Utils.getToken("myAppointment");
		String user_latitude = Utils.getValue("user_latitude");
		String user_longitude = Utils.getValue("user_longitude");
		if (TextUtils.isEmpty(Utils.getValue("user_latitude"))
				|| TextUtils.isEmpty(Utils.getValue("user_longitude"))) {
			UIUtils.toast("定位失败!");
			return LoadingPager.LoadedResult.ERROR;
		} else {
			String cache_token = Utils.getValue("cache_token");
			// The action-specific token and cache_token travel in the query string, while uid and
			// the coordinates go in the POST body.
			final String url = "https://api.service.example/index.php?g=Platform&m=API&a=myAppointment&token="
					+ token + "&cache_token=" + cache_token;
			final RequestParams params = new RequestParams();
			params.addBodyParameter("uid", uid);
			params.addBodyParameter("user_latitude", user_latitude);
			params.addBodyParameter("user_longitude", user_longitude);

			ThreadPoolFactory.getNormalPool().execute(new Runnable() {

				@Override
				public void run() {
					MyOrderProtocol myorderProtocol = new MyOrderProtocol();
					List<MyOrderBean> list = myorderProtocol.load(url, params);
					// Results are applied on the UI thread because the ListView reads mList and
					// the adapter there. A null list adds nothing but still reaches the size
					// check, so a failed first load shows the empty text.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (list != null) {
								mList.addAll(list);
							}
							if (mList.size() == 0) {
								mTvorder.setVisibility(View.VISIBLE);
							}
							mAdapter.notifyDataSetChanged();
						}

					});
				}
			});
			return LoadingPager.LoadedResult.SUCCESS;
		}
	}

	/**
	 * Supplies MyOrderHolder as the row holder; binding each bean to its row views is left to that
	 * holder and SuperBaseAdapter.
	 */
	private class MyAdapter extends SuperBaseAdapter<MyOrderBean> {

		public MyAdapter(AbsListView absListView, List<MyOrderBean> dataSource) {
			super(absListView, dataSource);
		}

		@Override
		public BaseHolder<MyOrderBean> getSpecialHolder() {
			return new MyOrderHolder();
		}

	}

	/**
	 * Only the back icon is routed here; row taps use the separate item listener set in
	 * initListener.
	 */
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
}
