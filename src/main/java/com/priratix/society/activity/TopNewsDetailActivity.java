/*
 * Shows one hot news item with its picture. The worker thread loads the raw getNoticeList JSON and
 * scans its result array for the object whose numeric id equals the "pid" extra. It passes that
 * item's title, add time and content to show, and then posts the picture load to the main thread.
 */
package com.priratix.society.activity;

import android.widget.ImageView;

import com.priratix.society.R;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.TopNewsDetialProtocol;
import com.priratix.society.utils.BitmapHelper;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热点新闻详情（extra "pid"），从新闻列表 getNoticeList 中取出该条
 */
public class TopNewsDetailActivity extends NoticeDetailActivity {

    @ViewInject(R.id.iv_newspic)
    private ImageView mNewsPic;

    private String pid;

    @Override
    public void initView() {
        initView(R.layout.activity_topnewsdetail, "热点新闻");
        pid = getIntent().getStringExtra("pid");
    }

    @Override
    public void initData() {
        if (!UIUtils.net()) {
            String token = Utils.getToken("getNoticeList");
            String cache_token = Utils.getValue("cache_token");
            final String url = "https://api.example/index.php?g=Platform&m=API&a=getNoticeList&token=" + token + "&cache_token=" + cache_token;
            final RequestParams params = new RequestParams();
            params.addBodyParameter("uid", Utils.getValue("uid"));
            params.addBodyParameter("type", "1");
            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                @Override
                public void run() {
                    String json = new TopNewsDetialProtocol().load(url, params);
                    JSONObject news = null;
                    try {
                        // Any parse failure lands in the catch, including a null or malformed
                        // response or a missing id. news then keeps whatever was matched so far,
                        // which is null if nothing matched yet.
                        JSONArray array = new JSONObject(json).getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            // getInt then String.valueOf turns id 7 into "7" for comparison with
                            // the extra; the last matching object wins.
                            if (String.valueOf(array.getJSONObject(i).getInt("id")).equals(pid)) {
                                news = array.getJSONObject(i);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A final copy is needed for the inner Runnable to capture the result.
                    final JSONObject item = news;
                    // optString gives an empty string for a missing field, so a match always fills
                    // all three views.
                    show(item == null ? null : new String[]{item.optString("news_title"), item.optString("add_time"), item.optString("content")});
                    if (item != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // news_thumbs is appended to a fixed host prefix to form the image
                                // address, so it is expected to be a site-relative path.
                                BitmapHelper.display(mNewsPic, "https://community.example" + item.optString("news_thumbs"));
                            }
                        });
                    }
                }
            });
        }
    }
}
