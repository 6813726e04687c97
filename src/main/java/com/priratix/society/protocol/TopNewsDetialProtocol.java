/*
 * Posts parameters to a URL synchronously and returns the reply body as raw text, leaving any
 * parsing to the caller.
 */
package com.priratix.society.protocol;

import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 首页详情
 */

public class TopNewsDetialProtocol {
    private String mJsonString;

    public String load(String url, RequestParams params) {
        HttpUtils http = new HttpUtils();

        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if (responseStream != null) {
                mJsonString = responseStream.readString();
            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the stream is null or reading fails, this returns the previous reply stored in the
        // field, or null if this instance has never read one.
        return mJsonString;
    }
}
