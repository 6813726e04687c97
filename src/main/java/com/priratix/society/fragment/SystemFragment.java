/*
 * Shows a pull-to-refresh list of system notices, fetched by POST from the platform's news API.
 * The first load goes through initData, and its result decides the pager state. Later refreshes
 * send message 0 to handler, which runs getData on a pool thread. Both paths hand refillList to
 * SystemProtocol2; refillList swaps the rows on the UI thread and then, through noyify, posts
 * message 2 two seconds later to stop the refresh and load-more indicators. mList is filled in
 * place and never reassigned, because the same instance is handed to PostAdapter.
 */
package com.priratix.society.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.activity.SystemDetailActivity;
import com.priratix.society.base.BaseFragment;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.LoadingPager;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.SystemBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.factory.XListViewFactory;
import com.priratix.society.holder.SystemHolder;
import com.priratix.society.protocol.SystemProtocol2;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.priratix.society.view.me.maxwin.view.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @desp:系统消息fragment
 */
public class SystemFragment extends BaseFragment {
	static final String pagesize = "5";
	private XListView mListView;
	private List<SystemBean> mList = new ArrayList<SystemBean>();
	PostAdapter mAdapter;
	/**
	 * Time of the last pull-to-refresh in milliseconds; 0 means no refresh has happened yet, so
	 * the first refresh shows no previous time.
	 */
	private long preTime;
	/**
	 * Set by onLoadMore and cleared when handler handles message 2; it decides whether only
	 * load-more is stopped or refresh as well.
	 */
	private boolean isLoadMore;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	protected View initEmptyView() {

		View view = View.inflate(UIUtils.getContext(), R.layout.pager_empty,
				null);
		// Reveals only the tv_message text of the shared empty-page layout.
		TextView tv_message = view.findViewById(R.id.tv_message);
		tv_message.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public View initSuccessView() {
		mListView = XListViewFactory.createListView();
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mAdapter = new PostAdapter(mListView, mList);
		mListView.setAdapter(mAdapter);
		initListener();
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Message 0 makes handler start getData on the normal thread pool, so the request
				// does not run in this callback.
				handler.sendEmptyMessage(0);
				// Shows when the previous refresh happened, then records now for the next one;
				// e.g. a refresh at 14:05:09 makes the following refresh display "14:05:09".
				if (preTime != 0) {// 显示上次刷新的时间
					mListView.setRefreshTime(refreshData(preTime));
				}
				preTime = System.currentTimeMillis();

			}

			private String refreshData(long millTime) {
				SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

				Date date = new Date(millTime);
				return format.format(date);
			}

			@Override
			public void onLoadMore() {
				// Only raises the flag; no request is made here, and the flag is cleared when
				// message 2 arrives.
				isLoadMore = true;

			}

		});
		return mListView;
	}

	// 设置ListView Item的点击事件监听
	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Users whose stored uid is the text "null" get a toast instead of the detail
				// screen.
				if (Utils.getValue("uid").equals("null")) {
					Log.e("Utils", Utils.getValue("uid"));
					UIUtils.toast("游客不能访问");
				} else {
					if (position != 0) {// position 0 为 headerView
						Intent intent = new Intent(getContext(),
								SystemDetailActivity.class);
						// The detail screen receives the notice id as a string.
						intent.putExtra("id", mList.get(position - 1).getId()
								+ "");
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Refills the shown list with a loaded page on the UI thread; a failed load keeps the rows.
	 */
	private final SystemProtocol2.Callback refillList = new SystemProtocol2.Callback() {
		@Override
		public void callback(final List<SystemBean> addList) {
			if (addList != null) {
				UIUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Replaces all rows rather than appending, so the list shows only the
						// latest result.
						mList.removeAll(mList);
						mList.addAll(addList);
						// mAdapter is null until initSuccessView runs; the rows are still stored,
						// so the adapter built later picks them up.
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
				});
				// Schedules handler message 2 in 2000 ms to stop the indicators.
				noyify();
			}
		}
	};

	@Override
	protected LoadingPager.LoadedResult initData() {
		String uid = Utils.getValue("uid");
		String cache_token = Utils.getValue("cache_token");
		String room_id = Utils.getValue("room_id");
		// Token
		String token = Utils.getToken("news");
		String url = "https://platform.example/index.php?g=Platform&m=API&a=news&token="
				+ token + "&cache_token=" + cache_token;
		// Logs only the part of the URL before "&token=", leaving out the token and cache token.
		LogUtils.e("获取系统通知url:", url.substring(0, url.indexOf("&token=")));
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);// 参数
		params.addBodyParameter("type", "1");
		List<SystemBean> loaded;
		// The two branches differ only in adding room_id; without a stored room id the request
		// goes out without it.
		if (room_id != null) {
			SystemProtocol2 protocol2 = new SystemProtocol2();
			params.addBodyParameter("room_id", room_id);
			Log.d("ROOM_ID", room_id);
			try {
				// load both returns the parsed list that sets the pager state and is given
				// refillList; an exception makes the pager show its error state.
				loaded = protocol2.load(url, params, refillList);
			} catch (Exception e1) {
				e1.printStackTrace();
				return LoadingPager.LoadedResult.ERROR;
			}
		} else {
			SystemProtocol2 protocol = new SystemProtocol2();
			try {
				loaded = protocol.load(url, params, refillList);
			} catch (Exception e1) {
				e1.printStackTrace();
				return LoadingPager.LoadedResult.ERROR;
			}
		}

		return checkState(loaded);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while detached, or before the success view has built the
			// adapter, are dropped.
			if (getActivity() == null || mAdapter == null) {
				return;
			}
			// 2 comes from noyify and only updates the UI; any other value, such as 0 from
			// onRefresh, starts a new fetch.
			if (msg.what == 2) {
				// For load-more only the footer is stopped and the flag reset; otherwise both the
				// refresh and load-more indicators are stopped.
				if (isLoadMore) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isLoadMore = false;
							mListView.stopLoadMore(); // 停止上拉刷新
							mAdapter.notifyDataSetChanged(); // 更新UI
							Log.d("SystemBean", "" + isLoadMore);
						}
					});
				} else {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAdapter.notifyDataSetChanged(); // 更新UI
							mListView.stopRefresh();
							mListView.stopLoadMore(); // 停止上拉刷新
							Log.d("SystemBean", "" + isLoadMore);
						}
					});

				}
			} else {// 执行刷新
				ThreadPoolFactory.getNormalPool().execute(new Runnable() {// 该实例利用线程池来实现异步
							@Override
							public void run() {
								getData();
							}
						});
			}
		}
	};

	/**
	 * Sends the same request as initData but ignores the returned list: rows arrive only through
	 * refillList, and exceptions are just printed, leaving the list unchanged.
	 */
	private void getData() {
		String uid = Utils.getValue("uid");
		String cache_token = Utils.getValue("cache_token");
		String room_id = Utils.getValue("room_id");
		// Token
		String token = Utils.getToken("news");
		String url = "https://platform.example/index.php?g=Platform&m=API&a=news&token="
				+ token + "&cache_token=" + cache_token;
		LogUtils.e("获取系统通知url:", url.substring(0, url.indexOf("&token=")));
		RequestParams params = new RequestParams();

		params.addBodyParameter("uid", uid);// 参数

		params.addBodyParameter("type", "1");
		if (room_id != null) {
			SystemProtocol2 protocol2 = new SystemProtocol2();
			params.addBodyParameter("room_id", room_id);
			Log.d("ROOM_ID", room_id);
			try {
				protocol2.load(url, params, refillList);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			SystemProtocol2 protocol = new SystemProtocol2();
			try {
				protocol.load(url, params, refillList);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

	}

	@Override
	public void onResume() {
		Log.i("systemID", Utils.getValue("vid") + "vid");
		Log.i("systemID", Utils.getValue("biotopeId"));
		// When the stored vid differs from biotopeId, reloads after a one-second sleep on a new
		// thread, so the wait does not block the UI thread.
		if (!Utils.getValue("vid").equals(Utils.getValue("biotopeId"))) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Log.i("systemID", "66666666");
						Thread.sleep(1000);
						Log.i("systemID", "7777777");
						loadData();
						Log.i("systemID", "8888888");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		super.onResume();
	}

	/**
	 * Called from refillList after each non-null load.
	 */
	public void noyify() {
		handler.sendEmptyMessageDelayed(2, 2000);
	}

	@Override
	public void onDestroy() {
		// Drops pending messages, including a delayed 2 from noyify, so handler does no work after
		// the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Binds every notice row with a SystemHolder; list handling comes from SuperBaseAdapter.
	 */
	private class PostAdapter extends SuperBaseAdapter<SystemBean> {
		public PostAdapter(AbsListView absListView, List<SystemBean> dataSource) {
			super(absListView, dataSource);
		}

		@Override
		public BaseHolder<SystemBean> getSpecialHolder() {
			return new SystemHolder();
		}
	}
}
