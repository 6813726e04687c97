/*
 * Shows the current visitor pass and lets the user share it. initHolderView fills the location,
 * pass code and validity time from stored values read through Utils.getValue, not from a bean. The
 * share button calls the static showShare, which builds a OnekeyShare dialog whose text depends on
 * the stored "shareD" flag.
 */
package com.priratix.society.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.priratix.society.R;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.VisitorPassBean;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class VisitorPassHolder extends BaseHolder<VisitorPassBean>
{
	@ViewInject(R.id.tv_location)
	private TextView location;
	@ViewInject(R.id.tv_temppasscode)
	private TextView temppasscode;
	@ViewInject(R.id.tv_time)
	private TextView time;
	@ViewInject(R.id.ibtn_share)
	private ImageButton mShare;

	@Override
	public View initHolderView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.item_visitorpass, null);
		ViewUtils.inject(this,view);
		// These texts are set only once, at inflate time, so later changes to the stored values
		// appear only in newly inflated rows.
		location.setText(Utils.getValue("houseOfFix"));
		temppasscode.setText(Utils.getValue("visitCode"));
		time.setText(Utils.getValue("avaibleTime"));
		initListener();
		return view;
	}

	private void initListener() {
		mShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare();

			}
		});

	}

	public static void showShare() {
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("应用分享");
		// When "shareD" is "1", a download link is shared, with the title URL built from the
		// stored "download_url". Any other value shares the visitor code instead. equals needs
		// getValue to return non-null.
		if (Utils.getValue("shareD").equals("1")) {

			oks.setTitleUrl("旺居宝最新版本下载链接："+Utils.getValue("download_url"));

		}
		// text是分享文本
		if (Utils.getValue("shareD").equals("1")) {

			oks.setText("分享旺居宝下载链接 :  https://download.example");
		} else {

			oks.setText("分享的访客通行码为："+Utils.getValue("visitCode"));
		}

		oks.setImageUrl("");
		oks.setUrl("https://sharesdk.cn");
		oks.setComment("我是测试评论文本");
		oks.setSite("ShareSDK");
		oks.setSiteUrl("https://sharesdk.cn");

		// The share dialog is opened from UIUtils.getContext() rather than from the row's host
		// activity.
		oks.show(UIUtils.getContext());
	}
}
