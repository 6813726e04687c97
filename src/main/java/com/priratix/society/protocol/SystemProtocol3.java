/*
 * Posts parameters to a URL synchronously and reads the reply's "system_list" array into
 * SystemBean items with title, add time, id and content. load stores the text, parses it, passes
 * the result to the caller's Callback on the same thread and returns it. A failed parse reaches
 * the callback as null. A failure before parse skips the callback and returns the previous mList.
 */
package com.priratix.society.protocol;

import android.util.Log;

import com.priratix.society.bean.SystemBean;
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

public class SystemProtocol3 {

    private List<SystemBean> mList;
    private String mJsonString;

    public List<SystemBean> load(String url, RequestParams params, final Callback callBack){
        HttpUtils http = new HttpUtils();
        try {

            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if (responseStream != null){
                mJsonString = responseStream.readString();
            }else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            Log.d("SystemBean", mJsonString);
            mList = parse(mJsonString);

            // The callback runs before load returns, with whatever parse produced, including null.
            callBack.callback(mList);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mList;
    }

    private List<SystemBean> parse(String json) {

        List<SystemBean> list = null;
        SystemBean report = null;

        try {
            JSONObject rootObject = new JSONObject(json);
            Log.d("SystemProtocl1", "jsonObject" + rootObject.toString());
            list = new ArrayList<>();
            // The key must be "system_list" and must hold an array. Anything else throws and the
            // method returns null.
            JSONArray jsonArray = rootObject.getJSONArray("system_list");
            Log.d("SystemProtocl1", "jsonArray1" + jsonArray.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                report = new SystemBean();
                report.setTitle(jsonObject.getString("title"));
                report.setAdd_time(jsonObject.getString("add_time"));
                // getInt takes 8 or "8". Any element whose id is not an integer throws and turns
                // the whole result into null.
                report.setId(jsonObject.getInt("id"));
                report.setContent(jsonObject.getString("content"));
                list.add(report);
            }
            Log.d("SystemProtocl1", list.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Items parsed before the failing element are dropped, so a reply with one bad entry
            // out of five yields null rather than four items.
            list = null;
        }


        return list;
    }


    public interface Callback {
        void callback(List<SystemBean> list);
    }
}
