/*
 * Shows the answer to one help question. The title extra fills the header at once, and the answer
 * text is fetched by the id extra. initData builds the getHelpInfo request, runs it on the shared
 * normal thread pool and hands the result back to the main thread, where either the answer or a
 * toast appears. The back button just closes the screen.
 */
package com.priratix.society.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.CommonProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 帮助问题的解答（extras "title"、"id"）：getHelpInfo 带 id 时 result 为解答文字
 */
public class AboutHouseActivity extends BaseActivity {

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.tv_answer)
    private TextView mAnswer;

    @Override
    public void initView() {
        setContentView(R.layout.activity_abouthouse);
        ViewUtils.inject(this);
        mTitle.setText(getIntent().getStringExtra("title"));
    }

    @Override
    public void initData() {
        // The request is only made when UIUtils.net() returns false; otherwise the answer view
        // keeps its layout text.
        if (!UIUtils.net()) {
            String token = Utils.getToken("getHelpInfo");
            String cache_token = Utils.getValue("cache_token");
            final String url = "https://api.example/index.php?g=Platform&m=API&a=getHelpInfo&token=" + token
                    + "&cache_token=" + cache_token;
            final RequestParams params = new RequestParams();
            params.addBodyParameter("id", getIntent().getStringExtra("id"));
            // The blocking load runs off the main thread, and only the view update is posted back,
            // because views may be touched only on the main thread.
            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                @Override
                public void run() {
                    final RequestBean response = new CommonProtocol().load(url, params);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Anything but an err_code of exactly "10000" counts as no content,
                            // including a null response from a failed load.
                            if (response != null && "10000".equals(response.getErr_code())) {
                                mAnswer.setText(response.getResult());
                            } else {
                                UIUtils.toast("没有内容");
                            }
                        }
                    });
                }
            });
        }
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
