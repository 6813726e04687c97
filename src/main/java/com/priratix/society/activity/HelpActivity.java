/*
 * Shows a list of help entries loaded from the getHelpInfo action. initView binds MyAdapter to
 * mList. initData, when UIUtils.net() returns false, shows a progress dialog, loads on the normal
 * pool through HelpProtocol, and appends the results to mList. It then notifies the adapter and
 * closes the dialog on the UI thread. Tapping an entry opens AboutHouseActivity with that entry's
 * title and id.
 */
package com.priratix.society.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.base.SuperBaseAdapter;
import com.priratix.society.bean.HelpBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.holder.MyHelpHolder;
import com.priratix.society.protocol.HelpProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

	@ViewInject(R.id.iv_backout)
	private ImageView mBack;
	@ViewInject(R.id.tv_title)
	private TextView mTitle;
	@ViewInject(R.id.lv_help)
	private ListView mLv;

	private MyAdapter myAdapter;
	private ProgressDialog progressDialog;

	/**
	 * The same list object is handed to MyAdapter, so filling it and calling notifyDataSetChanged
	 * is enough to refresh the rows.
	 */
	private List<HelpBean> mList = new ArrayList<HelpBean>();
	private List<HelpBean> response;

	@Override
	public void initView() {
		setContentView(R.layout.activity_help);
		ViewUtils.inject(this);
		mTitle.setText("帮助");
		myAdapter = new MyAdapter(mLv, mList);
		mLv.setAdapter(myAdapter);

	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						AboutHouseActivity.class);
				// The row position indexes mList directly, so the list must stay in the order the
				// adapter shows.
				intent.putExtra("title", mList.get(position).getTitle());
				intent.putExtra("id", mList.get(position).getId());
				startActivity(intent);
			}
		});

	}

	@Override
	public void initData() {
		if (!UIUtils.net()) {
			showProgressDialog();
			String token = Utils.getToken("getHelpInfo");
			// The stored cache_token is sent in the query next to the per-action token.
			String cache_token = Utils.getValue("cache_token");
			final String url = "https://api.example/index.php?g=Platform&m=API&a=getHelpInfo&token=" + token
					+ "&cache_token=" + cache_token;
			ThreadPoolFactory.getNormalPool().execute(new Runnable() {
				@Override
				public void run() {

					HelpProtocol protocol = new HelpProtocol();
					// Only the URL is passed to load; there are no body parameters.
					response = protocol.load(url, null);
					if (response != null) {
						// Results are appended rather than replacing what is there, and a null
						// reply leaves the list unchanged.
						mList.addAll(response);
					}
					// The UI step runs even when the reply is null, so the dialog always closes.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (myAdapter != null) {
								myAdapter.notifyDataSetChanged();
							}
							closeProgressDialog();
						}
					});
				}
			});
		}
	}

	private class MyAdapter extends SuperBaseAdapter<HelpBean> {

		public MyAdapter(AbsListView absListView, List<HelpBean> dataSource) {
			super(absListView, dataSource);
		}

		@Override
		public BaseHolder<HelpBean> getSpecialHolder() {
			return new MyHelpHolder();
		}

	}

	/**
	 * 显示加载圈
	 */
	private void showProgressDialog() {

		// The dialog is built once and reused on later calls. Touching outside it does not dismiss
		// it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(HelpActivity.this);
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

}
