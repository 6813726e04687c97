/*
 * Posts parameters to a URL synchronously and merges two arrays from the reply, "system" followed
 * by "push", into one list of SystemBean items with title, add time, id and content. load logs the
 * text, calls parse, then hands the list to the caller's Callback before returning it. parse
 * rebuilds the list field on every call. On a JSON error it returns whatever it has gathered so
 * far instead of null.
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
import org.json.JSONException;
import org.json.JSONObject;

public class SystemProtocol {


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
            Log.d("SystemProtocl", mJsonString);
            mList = parse(mJsonString);

            // The callback sees the merged list even when parsing stopped part-way. It is skipped
            // only when an exception escapes parse or occurs earlier in load, and load then
            // returns the previous mList.
            callBack.callback(mList);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mList;
    }

    /**
     * Refilled from scratch by each parse call, so a later load does not repeat earlier items.
     */
    List<SystemBean> list = new ArrayList<SystemBean>();

    private List<SystemBean> parse(String json) {

        List<SystemBean> result = null;
        SystemBean report = null;
        SystemBean systemReport = null;
        list = new ArrayList<SystemBean>();
        try {
            JSONObject rootObject = new JSONObject(json);
            Log.d("SystemProtocl", "jsonObject" + rootObject.toString());

            JSONArray jsonArray = rootObject.getJSONArray("system");
            // Example: "system" [{id:1},{id:2}] plus "push" [{id:"9"}] (with the other keys
            // present) gives three items in the order 1, 2, 9.
            for (int i = 0; i < jsonArray.length(); i++) {
                Log.d("SystemProtocl", "jsonArray1" + jsonArray.toString());
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                systemReport = new SystemBean();
                systemReport.setTitle(jsonObject.getString("title"));
                systemReport.setAdd_time(jsonObject.getString("add_time"));
                // System ids are read with getInt, accepting 3 or "3". Push ids below go through
                // getString and Integer.parseInt instead.
                systemReport.setId(jsonObject.getInt("id"));
                systemReport.setContent(jsonObject.getString("content"));
                list.add(systemReport);
            }
            Log.d("SystemProtocl", list.toString());

            // This is reached only after every system item has parsed. If "push" is missing, the
            // JSONException is caught and the system items alone are returned.
            JSONArray pushArray = rootObject.getJSONArray("push");
            Log.d("SystemProtocl", "jsonArray2" + pushArray.toString());
            for (int i = 0; i < pushArray.length(); i++) {
                JSONObject jsonObject = pushArray.getJSONObject(i);
                report = new SystemBean();
                report.setTitle(jsonObject.getString("title"));
                report.setAdd_time(jsonObject.getString("add_time"));
                // A non-numeric push id throws NumberFormatException. This method does not catch
                // it, so it escapes to load and the callback is skipped.
                report.setId(Integer.parseInt(jsonObject.getString("id")));
                report.setContent(jsonObject.getString("content"));
                list.add(report);
            }

            Log.d("SystemProtocl", list.toString());

            result = list;
        } catch (JSONException e) {
            e.printStackTrace();
            // The partial list is returned. A reply with two valid system items and a broken third
            // gives those two.
            result = list;
        }


        return result;
    }


    public interface Callback {
        void callback(List<SystemBean> list);
    }
}
