/*
 * Follows the same fetch-and-parse flow as VillageProtocol, but reads the entries from a "news"
 * array. load posts synchronously, logs the raw body, parses it into VillageBean objects and
 * passes the list to the Callback before returning it. The text and the list live in fields, so
 * after an exception load returns whatever an earlier call left in mList, or null.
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

public class VillageProtocol2 {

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
            Log.d("VillageProtocol2",mJsonString);
            mList = parse(mJsonString);
            // The callback runs on the calling thread and receives null when parsing failed.
            callback.callback(mList);
            Log.e("解析TopNews.mList:", mList + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This log runs on both the success path and the exception path, so it always shows what
        // load returns.
        Log.e("解析TopNews.mList:", mList + "");
        return mList;
    }


    private List<VillageBean> parse(String json) {
        List<VillageBean> list;
        try {
            JSONObject jsonObject = new JSONObject(json);
            list = new ArrayList<VillageBean>();
            Log.d("VillageProtocol2",json);
            // getJSONArray throws when "news" is missing or not an array, and the catch turns that
            // into a null list. Every item must carry all four string keys, or the whole list is
            // dropped.
            JSONArray jsonArray = jsonObject.getJSONArray("news");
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
