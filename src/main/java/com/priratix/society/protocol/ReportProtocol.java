/*
 * Posts parameters to a URL synchronously and turns the reply's "result" array into ReportBean
 * objects holding title, content, add time, address and thumbs. The list is returned directly,
 * with no callback. load fetches the text into a field and passes it to parse. Any exception is
 * printed and load falls back to whatever mList held before.
 */
package com.priratix.society.protocol;

import com.priratix.society.bean.ReportBean;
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

public class ReportProtocol {

    private List<ReportBean> mList;
    private String mJsonString;

    public List<ReportBean> load(String url, RequestParams params) {
        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if (responseStream != null) {
                // A null stream only raises a toast, and the earlier or null mJsonString is still
                // parsed.
                mJsonString = responseStream.readString();
            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);
            mList = parse(mJsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is null when parsing failed, or the previous call's list if the request threw
        // before parse ran.
        return mList;
    }

    private List<ReportBean> parse(String json) {
        List<ReportBean> list = null;
        ReportBean report = null;
        try {
            JSONObject rootObject = new JSONObject(json);
            list = new ArrayList<ReportBean>();

            // A missing "result" key, a non-object element or any missing field throws and yields
            // null for the whole reply. An empty array yields an empty list.
            JSONArray jsonArray = rootObject.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                report = new ReportBean();
                report.setTitle(jsonObject.getString("title"));
                report.setContent(jsonObject.getString("content"));
                report.setAdd_time(jsonObject.getString("add_time"));
                report.setAddress(jsonObject.getString("address"));
                report.setThumbs(jsonObject.getString("thumbs"));
                list.add(report);
            }
        } catch (Exception e1) {

            e1.printStackTrace();

            list = null;

        }

        return list;


    }
}
