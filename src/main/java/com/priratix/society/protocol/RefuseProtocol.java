/*
 * Posts request parameters to a URL, reads the reply as text and turns its "result" array into
 * RefuseBean objects. Those objects are handed to the caller's Callback and also returned. load
 * blocks the calling thread through xUtils sendSync, then calls parse, and the callback runs on
 * that same thread before load returns. The reply text and the parsed list are kept in instance
 * fields, so an instance reused across calls can surface values from an earlier call.
 */
package com.priratix.society.protocol;

import android.util.Log;

import com.priratix.society.bean.RefuseBean;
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
 * 我的房屋
 *
 */

public class RefuseProtocol {
    /**
     * Holds the last parsed list and is what load returns even after an exception, so it may still
     * hold the previous call's result.
     */
    private List<RefuseBean> mList;
    private String mJsonString;

    public List<RefuseBean> load(String url, RequestParams params, final Callback callback) {

        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if (responseStream != null) {
                // When the stream is null only a toast is shown. mJsonString then still holds the
                // previous reply (null on the first call), and that is what gets parsed.
                mJsonString = responseStream.readString();
            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);
            mList = parse(mJsonString);

            // If parse returned null, this toString throws and the exception lands in the catch
            // below. The callback is then not called and load returns null.
            LogUtils.e("PassProtocol" + mList.toString());
            callback.callback(mList);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    private List<RefuseBean> parse(String json) {

        List<RefuseBean> list = null;
        RefuseBean report = null;
        try {

            JSONObject rootObject = new JSONObject(json);
            list = new ArrayList<RefuseBean>();

            // Each element of "result" must carry every key read below. getString throws on a
            // missing key, which turns the whole list into null rather than skipping that element.
            // getString also turns numbers into text, so {"id": 5} gives "5".
            JSONArray jsonArray = rootObject.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                report = new RefuseBean();
                Log.d("PassBean", report.toString());
                report.setName(jsonObject.getString("name"));
                report.setRoom_name(jsonObject.getString("room_name"));
                report.setArea_num(jsonObject.getString("area_num"));
                report.setBiotope_name(jsonObject.getString("biotope_name"));
                report.setBuilding_name(jsonObject.getString("building_name"));
                report.setBiotope_id(jsonObject.getString("biotope_id"));
                report.setBuilding_id(jsonObject.getString("building_id"));
                report.setCity(jsonObject.getString("city"));
                report.setDistrict(jsonObject.getString("district"));
                report.setId(jsonObject.getString("id"));
                report.setRoom_id(jsonObject.getString("room_id"));
                report.setRoom_name(jsonObject.getString("room_name"));
                report.setIs_default(jsonObject.getString("is_default"));
                report.setLast_save_time(jsonObject.getString("last_save_time"));
                report.setIdentity(jsonObject.getString("identity"));
                report.setPhone(jsonObject.getString("phone"));
                report.setAvatar(jsonObject.getString("avatar"));

                list.add(report);
            }
        } catch (Exception e1) {

            e1.printStackTrace();
            list = null;

        }

        return list;
    }

    /**
     * Receives the parsed list synchronously, on the thread that called load; a failed request or
     * parse never reaches it.
     */
    public interface Callback {
        void callback(List<RefuseBean> list);
    }
}
