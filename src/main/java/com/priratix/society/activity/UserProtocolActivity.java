/*
 * Shows a server-provided page in a WebView with a title bar and back button. The title and the
 * page key come from the optional intent extras "title" and "tatement", falling back to the
 * user-agreement defaults. initData builds the URL first, then configures and loads the WebView,
 * showing the progress bar while a page loads.
 */
package com.priratix.society.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UserProtocolActivity extends BaseActivity {

    private String    url;

    @ViewInject(R.id.tv_title)
    private TextView   mTitle;

    @ViewInject(R.id.iv_backout)
    private ImageView  mBack;

    @ViewInject(R.id.wv_web)
    private WebView    wvWeb;

    @ViewInject(R.id.pb_progress)
    private ProgressBar pbProgress;

    @Override
    public void initView() {
        setContentView(R.layout.activity_aboutus);
        ViewUtils.inject(this);
        String title = getIntent().getStringExtra("title");
        // A missing extra falls back to the user-agreement title; an empty string is shown as is.
        mTitle.setText(title == null ? "用户使用协议" : title);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Must run before loadUrl at the end of this method, which reads the url field it sets.
        getUrl();
        wvWeb.getSettings().setJavaScriptEnabled(true);
        wvWeb.getSettings().setUseWideViewPort(true); // 支持宽视窗
        wvWeb.getSettings().setLoadWithOverviewMode(true); // 概览模式->自适应分辨率
        wvWeb.getSettings().setAppCacheEnabled(true); // 开启缓存机制
        wvWeb.getSettings().setDomStorageEnabled(true);
        wvWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Paired with onPageFinished so the bar is visible only while a page is loading.
                pbProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbProgress.setVisibility(View.GONE);
            }
        });

        wvWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) { // 获取网页标题
                super.onReceivedTitle(view, title);
            }
        });
        wvWeb.loadUrl(url);
    }

    private void getUrl() {
        String token = Utils.getToken("getAppAbout");
        String tatement = getIntent().getStringExtra("tatement");
        // Without a "tatement" extra the request asks for "user_agreement"; the token is derived
        // from the action name getAppAbout.
        url = "https://api.community.example/index.php?g=Platform&m=API&a=getAppAbout&"
                + "token=" + token + "&tatement=" + (tatement == null ? "user_agreement" : tatement);
        Log.d("getAppAbout", url);
    }
}
