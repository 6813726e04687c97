package com.priratix.society.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.TopNewsDetialProtocol;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热点新闻详情（extra "pid"），从新闻列表 getNoticeList 中取出该条
 */
public class TopNewsDetailActivity extends BaseActivity {

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.tv_noticetitle)
    private TextView mNewsTitle;
    @ViewInject(R.id.tv_noticedate)
    private TextView mNewsDate;
    @ViewInject(R.id.iv_newspic)
    private ImageView mNewsPic;
    @ViewInject(R.id.tv_noticecontent)
    private TextView mNewsContent;

    private String pid;

    @Override
    public void initView() {
        setContentView(R.layout.activity_topnewsdetail);
        ViewUtils.inject(this);
        mTitle.setText("热点新闻");
        pid = getIntent().getStringExtra("pid");
    }

    @Override
    public void initData() {
        if (!UIUtils.net()) {
            String token = Utils.getToken("getNoticeList");
            String cache_token = Utils.getValue("cache_token");
            final String url = "http://api.example/index.php?g=Platform&m=API&a=getNoticeList&token=" + token + "&cache_token=" + cache_token;
            final RequestParams params = new RequestParams();
            params.addBodyParameter("uid", Utils.getValue("uid"));
            params.addBodyParameter("type", "1");
            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                @Override
                public void run() {
                    String json = new TopNewsDetialProtocol().load(url, params);
                    JSONObject news = null;
                    try {
                        JSONArray array = new JSONObject(json).getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            if (String.valueOf(array.getJSONObject(i).getInt("id")).equals(pid)) {
                                news = array.getJSONObject(i);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final JSONObject item = news;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (item == null) {
                                UIUtils.toast("没有内容");
                            } else {
                                mNewsTitle.setText(item.optString("news_title"));
                                mNewsDate.setText(item.optString("add_time"));
                                BitmapHelper.display(mNewsPic, "http://community.example" + item.optString("news_thumbs"));
                                mNewsContent.setText(item.optString("content"));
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
