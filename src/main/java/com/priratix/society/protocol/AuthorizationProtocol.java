/*
 * Loads the authorization list by synchronous POST and parses each element of the reply's result
 * array into an AuthorizationListBean. As a side effect of parsing, it also records each entry's
 * room_id through Utils.putValue. load blocks the calling thread through HttpUtils.sendSync,
 * stores the body, then parses and logs it, and it reports only through its return value.
 */
package com.priratix.society.protocol;

import android.util.Log;

import com.priratix.society.bean.AuthorizationListBean;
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

public class AuthorizationProtocol {
    private String mJsonString;
    private List<AuthorizationListBean> mList;

    /**
     * 加载协议
     */
    public List<AuthorizationListBean> load(String url, RequestParams params) {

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
            // When parse fails, mList is already null, so toString throws and the catch leads to a
            // null return. When sendSync throws instead, mList keeps the value from the previous
            // call.
            LogUtils.e("" + mList.toString());
        } catch (Exception e) {
            e.printStackTrace();

        }

        return mList;

    }


    /**
     * 具体解析每一条
     */
    private List<AuthorizationListBean> parse(String result) {

        List<AuthorizationListBean> list = null;
        try {
            JSONObject object = new JSONObject(result);
            list = new ArrayList<>();
            JSONArray jsonArray = object.getJSONArray("result");
            // Entries are processed in array order. A key missing from a later entry throws and
            // makes the returned list null, but the putValue calls made for earlier entries have
            // already happened.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AuthorizationListBean report = new AuthorizationListBean();
                Log.d("AuthorizationListBean", report.toString());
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
                report.setStage_id(jsonObject.getString("stage_id"));
                report.setIs_default(jsonObject.getString("is_default"));
                report.setAdd_time(jsonObject.getString("add_time"));
                report.setIdentity(jsonObject.getString("identity"));
                report.setPhone(jsonObject.getString("phone"));
                report.setAvatar(jsonObject.getString("avatar"));
                report.setMid(jsonObject.getString("mid"));
                // putValue is called with the same key for every entry, so the last call carries
                // the final entry's room_id. For an array with rooms A and then B, B's id is
                // written last.
                Utils.putValue("room_id", report.getRoom_id());
                list.add(report);
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;

        }
        return list;
    }

    public interface Callback {
        void callback(List<AuthorizationListBean> mList);
    }
}
