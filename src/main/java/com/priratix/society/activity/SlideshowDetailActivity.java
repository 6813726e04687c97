/*
 * Opens the link given in the "url" extra in a WebView, titled by the "title" extra or 详情 when
 * none was sent, and shows a progress bar while each page loads.
 */
package com.priratix.society.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 轮播图详情：在网页中打开广告链接（extras "url"、"title"）
 */
public class SlideshowDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTitle;

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;

    @ViewInject(R.id.wv_web)
    private WebView wvWeb;

    @ViewInject(R.id.pb_progress)
    private ProgressBar pbProgress;

    @Override
    public void initView() {
        // Reuses the activity_aboutus layout, which must contain the title, back, web and progress
        // ids injected below.
        setContentView(R.layout.activity_aboutus);
        ViewUtils.inject(this);
        // SlideshowProtocol never parses ad_name, so the title extra is usually null.
        String title = getIntent().getStringExtra("title");
        mTitle.setText(title == null ? "详情" : title);
    }

    @Override
    public void initData() {
        // JavaScript is switched on, and the wide viewport with overview mode zooms out so a page
        // laid out for a wider screen fits the width.
        wvWeb.getSettings().setJavaScriptEnabled(true);
        wvWeb.getSettings().setUseWideViewPort(true);
        wvWeb.getSettings().setLoadWithOverviewMode(true);
        // Setting a WebViewClient also keeps link taps inside this WebView. The callbacks toggle
        // the bar, so it appears again for every page the user follows.
        wvWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbProgress.setVisibility(View.GONE);
            }
        });
        wvWeb.loadUrl(getIntent().getStringExtra("url"));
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
}
