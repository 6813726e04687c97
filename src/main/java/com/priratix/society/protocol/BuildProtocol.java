/*
 * Posts parameters synchronously and maps the whole JSON reply onto one BuildingBean with Gson.
 * load blocks through HttpUtils.sendSync, and parse then converts the body in a single fromJson
 * call.
 */
package com.priratix.society.protocol;

import com.google.gson.Gson;
import com.priratix.society.bean.BuildingBean;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

public class BuildProtocol {
    private String mJsonString;
    private BuildingBean mRequest;
    private BuildingBean buildingBean;

    public BuildingBean load(String url, RequestParams params) {

        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if (responseStream != null) {
                mJsonString = responseStream.readString();

            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);
            // A JsonSyntaxException that Gson throws for a malformed body is caught in load, which
            // leaves mRequest at its previous value. A null body makes fromJson return null.
            mRequest = parse(mJsonString);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return mRequest;

    }


    private BuildingBean parse(String result) {
        Gson gson = new Gson();
        return gson.fromJson(result, BuildingBean.class);
    }
}
