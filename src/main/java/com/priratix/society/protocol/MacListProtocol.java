/*
 * Posts a request synchronously and maps the JSON reply straight onto a DoorDriveListBean with
 * Gson.
 */
package com.priratix.society.protocol;

import com.google.gson.Gson;
import com.priratix.society.bean.DoorDriveListBean;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 门禁设备列表的解析
 */
public class MacListProtocol {
    /**
     * Returned by load; a failed call returns whatever an earlier call on this instance produced,
     * or null on a fresh one.
     */
    private DoorDriveListBean mRequest;
    private String mJsonString;
    public DoorDriveListBean load(String url, RequestParams params){
        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url,params);
            if (responseStream!=null){
                mJsonString = responseStream.readString();
            }else {
                Utils.showLongToast(UIUtils.getContext(),"网路连接失败");
            }
            LogUtils.e(mJsonString);
            mRequest = parse(mJsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mRequest;
    }

    private DoorDriveListBean parse(String result) {
        // Gson returns null for a null or empty body, so load can return null without any
        // exception being thrown.
        Gson gson=new Gson();
        // A reply that Gson cannot map throws here and is caught in load.
        return gson.fromJson(result,DoorDriveListBean.class);
    }
}
