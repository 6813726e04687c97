/*
 * Posts parameters synchronously to a path and maps the JSON reply onto a UserRightBean with Gson;
 * load fetches the text and parse converts it, with the body and result kept in fields between
 * calls.
 */
package com.priratix.society.protocol;

import com.google.gson.Gson;
import com.priratix.society.bean.UserRightBean;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

public class UserPowerProtocol {
    private String mJsonString;
    private UserRightBean userRightBean;
    private UserRightBean mRequest;

    public UserRightBean load(String path, RequestParams params) {
        HttpUtils utils = new HttpUtils();
        try {
            ResponseStream stream = utils.sendSync(HttpRequest.HttpMethod.POST, path, params);
            if (stream != null) {
                mJsonString = stream.readString();
            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);
            // If the stream is null, the previous call's text (or null) is parsed; on any
            // exception load returns the last value stored in mRequest.
            mRequest = parse(mJsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRequest;
    }


    private UserRightBean parse(String json) {
        Gson gson = new Gson();
        // fromJson returns null for a null or empty body.
        return gson.fromJson(json, UserRightBean.class);
    }
}
