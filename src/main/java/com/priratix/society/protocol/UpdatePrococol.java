/*
 * Posts request parameters synchronously to a given path, reads the reply body as text and turns
 * it into an UpdateBean. load does the network step and hands the text to parse. parse always sets
 * err_code; when the code is "10000" it passes the "result" object's version and download_url to
 * Utils.putValue rather than onto the bean. The body and the bean stay in fields between calls on
 * the same instance.
 */
package com.priratix.society.protocol;

import android.util.Log;

import com.priratix.society.bean.UpdateBean;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePrococol {
    private UpdateBean mRequest;
    private String mJsonString;

    public UpdateBean load(String path, RequestParams params) {
        HttpUtils utils = new HttpUtils();
        try {
            // sendSync blocks until the response arrives, so Android requires load to run off the
            // main thread.
            ResponseStream stream = utils.sendSync(HttpRequest.HttpMethod.POST, path, params);
            if (stream != null) {
                mJsonString = stream.readString();
            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);
            // When the stream is null, mJsonString still holds an earlier call's text (null on the
            // first call), and that is what gets parsed; if anything throws, load returns whatever
            // mRequest held before.
            mRequest = parse(mJsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRequest;
    }


    private UpdateBean parse(String json) {
        UpdateBean requestBean = new UpdateBean();
        try {
            JSONObject object = new JSONObject(json);
            String err_code = object.getString("err_code");
            requestBean.setErr_code(err_code);
            if (err_code.equals("10000")) {
                // getJSONObject throws JSONException when "result" is absent, so that case ends in
                // the catch below with only err_code set on the bean.
                if (object.getJSONObject("result") != null) {
                    JSONObject resultObject = object.getJSONObject("result");
                    String version = resultObject.getString("version");
                    String download_url = resultObject.getString("download_url");
                    Utils.putValue("version", version);
                    Utils.putValue("download_url", download_url);
                }
            } else {
                String err_msg = object.getString("err_msg");
                // For any code other than "10000", err_code ends up holding the err_msg text
                // instead of the code.
                requestBean.setErr_code(err_msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("a", e.getMessage());
        }
        LogUtils.e(requestBean.toString());

        return requestBean;
    }
}
