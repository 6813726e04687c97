/*
 * Posts parameters to a URL synchronously and parses the reply's "result" array into TopNewsBean
 * items with title, add time, thumbnail and integer id, which it returns. load keeps the text and
 * the list in fields, so after an exception it returns the list from an earlier call, or null.
 * Each reply is logged before parsing and the resulting list after it.
 */
package com.priratix.society.protocol;

import android.util.Log;

import com.priratix.society.bean.TopNewsBean;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */

public class TopNewsProtocol {

    private List<TopNewsBean> mList;
    private String mJsonString;

    public List<TopNewsBean> load(String url, RequestParams params) {
        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);

            if (responseStream != null) {
                mJsonString = responseStream.readString();
            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);
            mList = parse(mJsonString);
            Log.e("解析TopNews.mList:", "" + mList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged again after the try, so the value is recorded even when an exception skipped the
        // first log.
        Log.e("解析TopNews.mList:", "" + mList);
        return mList;
    }

    private List<TopNewsBean> parse(String json) {
        List<TopNewsBean> list = null;
        TopNewsBean report = null;
        try {
            JSONObject rootObject = new JSONObject(json);
            list = new ArrayList<TopNewsBean>();
            // A missing "result" key throws here and the method returns null. An empty array
            // yields an empty list.
            JSONArray jsonArray = rootObject.getJSONArray("result");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                report = new TopNewsBean();
                report.setNews_title(jsonObject.getString("news_title"));
                report.setAdd_time(jsonObject.getString("add_time"));
                report.setNews_thumbs(jsonObject.getString("news_thumbs"));
                // getInt accepts 12 or "12". A non-integer id fails the whole reply.
                report.setId(jsonObject.getInt("id"));

                LogUtils.e(report.toString());

                list.add(report);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // Entries already parsed are discarded, so any bad element makes the result null.
            list = null;
        }
        return list;
    }

}
