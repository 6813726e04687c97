/*
 * Fetches a list of VillageBean items with a synchronous POST, parses the reply's "result" array
 * and delivers the list both to a Callback and as the return value. load does the network step and
 * then calls parse. The callback runs on the caller's thread before load returns. The raw text and
 * the list stay in fields, so a failed call can hand back the previous call's list.
 */
package com.priratix.society.protocol;

import android.util.Log;

import com.priratix.society.bean.VillageBean;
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

public class VillageProtocol {

    private String mJsonString;
    private List<VillageBean> mList;


    public List<VillageBean> load(String path, RequestParams params, final Callback callback) {
        HttpUtils utils = new HttpUtils();

        try {
            ResponseStream stream = utils.sendSync(HttpRequest.HttpMethod.POST, path, params);
            if (stream != null) {
                mJsonString = stream.readString();
            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);
            // parse yields null rather than a partial list on any malformed entry, and the
            // callback below is still invoked with that null.
            mList = parse(mJsonString);
            callback.callback(mList);
            Log.e("解析TopNews.mList:", mList + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("解析TopNews.mList:", mList + "");
        return mList;
    }


    private List<VillageBean> parse(String json) {
        List<VillageBean> list;
        try {
            JSONObject jsonObject = new JSONObject(json);
            list = new ArrayList<VillageBean>();

                JSONArray jsonArray = jsonObject.getJSONArray("result");
                // An empty "result" array gives an empty list. getString throws on a missing key,
                // so three items where the second lacks "content" make the whole parse return
                // null.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectNews = jsonArray.getJSONObject(i);
                    VillageBean report = new VillageBean();
                    report.setTitle(jsonObjectNews.getString("title"));
                    report.setAdd_time(jsonObjectNews.getString("add_time"));
                    report.setContent(jsonObjectNews.getString("content"));
                    report.setId(jsonObjectNews.getString("id"));


                    LogUtils.e(report.toString());
                    list.add(report);
                }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * 数据返回接口，用于数据返回
     */
    public interface Callback {
        void callback(List<VillageBean> list);
    }
}
