/*
 * Posts parameters to a URL synchronously and maps the whole JSON reply onto one RoomBean with
 * Gson, which it returns. No keys are walked by hand: field matching is left to Gson and
 * RoomBean's declared fields.
 */
package com.priratix.society.protocol;

import android.util.Log;

import com.google.gson.Gson;
import com.priratix.society.bean.RoomBean;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

public class RoomProtocol {

    private RoomBean mRequest;
    private String mJsonString;
    private RoomBean roomBean;


    public RoomBean load(String url, RequestParams params) {


        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if (responseStream != null) {
                mJsonString = responseStream.readString();
            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);
            // Exceptions from Gson or from the logging in parse are caught below, leaving mRequest
            // at its earlier value.
            mRequest = parse(mJsonString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRequest;
    }

    private RoomBean parse(String json) {
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, and the toString on the next line then
        // throws.
        RoomBean request = gson.fromJson(json, RoomBean.class);
        Log.d("room_id_id", request.toString());

        return request;
    }
}
