/*
 * Requests authorization records by synchronous POST and parses each element of the reply's result
 * array into an AuthorizationMessageBean. The list is reported both through a Callback and as the
 * return value. load blocks the calling thread through HttpUtils.sendSync, then calls parse, logs
 * the list and invokes the callback. Unlike the return value, the callback fires only on the
 * success path, because any failure jumps to the catch before the callback is reached.
 */
package com.priratix.society.protocol;

import android.util.Log;

import com.priratix.society.bean.AuthorizationMessageBean;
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

public class AuthorizationMessageProtocol {
    private String mJsonString;
    private List<AuthorizationMessageBean> mList;

    /**
     * 加载协议
     */
    public List<AuthorizationMessageBean> load(String url, RequestParams params, Callback callback) {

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
            // If parse returned null, mList is already null here and toString throws. The catch
            // then skips the callback and load returns null, so a caller that relies only on the
            // callback gets no call at all on failure.
            LogUtils.e("" + mList.toString());
            callback.callback(mList);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return mList;

    }


    /**
     * 具体解析每一条
     */
    private List<AuthorizationMessageBean> parse(String result) {
        // This log call sits outside the try, so anything it throws goes to load's catch instead
        // of becoming a null result, and mList is then not reassigned.
        Log.d("PassBean", result);
        List<AuthorizationMessageBean> list = null;
        try {
            JSONObject object = new JSONObject(result);
            Log.d("PassBean", "result" + result);
            list = new ArrayList<>();
            JSONArray jsonArray = object.getJSONArray("result");
            // Each element must carry every key read below. One missing key throws, and the whole
            // list becomes null rather than a partial list.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AuthorizationMessageBean report = new AuthorizationMessageBean();
                Log.d("PassBean", report.toString());
                report.setStatus(jsonObject.getString("status"));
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

                list.add(report);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("PassBean", "             ");
            list = null;

        }
        return list;
    }

    public interface Callback {
        void callback(List<AuthorizationMessageBean> mList);
    }
}
