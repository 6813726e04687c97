/*
 * Sends a login request as a blocking POST, parses the JSON reply into a RequestBean and, on
 * success, writes the user's profile, token and default house through Utils.putValue. load reads
 * the body into mJsonString and hands it to parse. parse always returns a new bean, carrying
 * err_code when the reply has one, and err_msg on failure.
 */
package com.priratix.society.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.priratix.society.bean.RequestBean;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProtocol {
    /**
     * Returned by load; when the request throws, it keeps its earlier value, which is null on a
     * fresh instance.
     */
    private RequestBean mRequest;
    private String mJsonString;

    public RequestBean load(String url, RequestParams params) {
        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if (responseStream != null) {
                mJsonString = responseStream.readString();
            } else {
                // Only a toast is shown here; parse still runs on whatever mJsonString holds,
                // which is null on a fresh instance.
                Utils.showLongToast(UIUtils.getContext(),"网路连接失败");
            }
            mRequest = parse(mJsonString);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("登录异常：",""+e);
        }
        return mRequest;
    }

    private RequestBean parse(String result) {
        RequestBean requestBean = new RequestBean();
        try {
            JSONObject rootObject = new JSONObject(result);
            String err_code = rootObject.getString("err_code");
            requestBean.setErr_code(err_code);
            if (err_code.equals("10000")) {
                // getJSONObject throws rather than returning null when result is missing or not an
                // object, and the catch then leaves only err_code on the bean.
                if (rootObject.getJSONObject("result") != null) {
                    //成功
                    JSONObject resultObject = rootObject.getJSONObject("result");
                    //解析result
                    String uid = resultObject.getString("uid");
                    String phone = resultObject.getString("phone");
                    String nickname = resultObject.getString("nickname");
                    String image = resultObject.getString("avatar");
                    String sex = resultObject.getString("sex");
                    String identity = resultObject.getString("identity");
                    Log.d("【【【UID】】】",uid);
                    // Each value is written as soon as it is read, so if a later key is missing,
                    // the keys stored before it stay written.
                    Utils.putValue("uid", uid);
                    Utils.putValue("phone", phone);
                    Utils.putValue("nickname", nickname);
                    Utils.putValue("identity", identity);
                    // Only the string "1" maps to 男; any other value, such as "0" or "2", is
                    // stored as 女.
                    if (sex.equals("1")) {
                        Utils.putValue("sex", "男");
                    } else {
                        Utils.putValue("sex", "女");
                    }
                    Utils.putValue("fromAc", "unchange");
                    Utils.putValue("avatar", image);


                    String cache_token = resultObject.getString("cache_token");
                    Utils.putValue("cache_token", cache_token);
                    // The four parts are joined with no separator, so "Park" + "3" + "B2" + "1101"
                    // gives "Park3B21101"; the placeholder below is used only when all four are
                    // empty strings.
                    String houseName = resultObject.getString("default_biotope_name")
                            + resultObject.getString("default_area_num")
                            + resultObject.getString("default_building_name")
                            + resultObject.getString("default_room_name");
                    if (!TextUtils.isEmpty(houseName)) {
                        Utils.putValue("houseOfFix", houseName);
                    } else {
                        Utils.putValue("houseOfFix", "(你旗下还没有认证的房屋)");
                    }
                    Utils.putValue("default_areaId", resultObject.getString("default_biotope_id"));
                    Log.d("RoomAuthorize",Utils.getValue("default_areaId"));
                    Utils.putValue("default_buildId", resultObject.getString("default_building_id"));
                    Utils.putValue("default_roomId", resultObject.getString("default_room_id"));
                    Utils.putValue("default_biotope_name", resultObject.getString("default_biotope_name"));
                    Log.d("RoomAuthorize",Utils.getValue("default_biotope_name"));
                    // The default room and biotope ids are each stored under two keys, so both
                    // keys must be kept in step if either is changed.
                    Utils.putValue("room_id", resultObject.getString("default_room_id"));
                    Utils.putValue("biotopeId", resultObject.getString("default_biotope_id"));

                }
            } else {
                //失败
                String err_msg = rootObject.getString("err_msg");
                requestBean.setErr_msg(err_msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("a",e.getMessage());
        }
        // Runs on both branches and after a JSONException, so every reply is logged.
        LogUtils.e(requestBean.toString());

        return requestBean;

    }

}
