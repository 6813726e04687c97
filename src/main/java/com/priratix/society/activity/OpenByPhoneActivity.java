/*
 * Static screen about opening the door by phone: it shows the activity_openbyphone layout under
 * that title, and the back icon finishes the activity.
 */
package com.priratix.society.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OpenByPhoneActivity extends BaseActivity {
	@ViewInject(R.id.iv_backout)
	private ImageView mBack;
	@ViewInject(R.id.tv_title)
	private TextView mTitle;

	@Override
	public void initView() {
		setContentView(R.layout.activity_openbyphone);
		ViewUtils.inject(this);
		mTitle.setText("关于手机开门");
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
