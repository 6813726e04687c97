/*
 * Requests a verification code with a blocking POST and parses the reply into a RequestBean. On
 * success the bean holds err_code and validate_code, and otherwise err_code and err_msg. load
 * keeps the body in mJsonString and the bean in mRequest.
 */
package com.priratix.society.protocol;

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

/**
 * 验证码的解析
 */
public class MessageCodeProtocol {
    /**
     * Returned by load; when the POST throws, it keeps its earlier value, which is null on a fresh
     * instance.
     */
    private RequestBean mRequest;
    private String mJsonString;
    public RequestBean load(String url, RequestParams params){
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

    private RequestBean parse(String result) {
        RequestBean requestBean=new RequestBean();
        try {
            JSONObject rootObject = new JSONObject(result);
            String err_code  = rootObject.getString("err_code");
            requestBean.setErr_code(err_code);
            // "10000" is the only success code; any other value, including an empty string, takes
            // the err_msg branch.
            if (err_code.equals("10000")){
                // getJSONObject throws when result is missing, so the bean then carries only
                // err_code.
                if (rootObject.getJSONObject("result") != null){
                    JSONObject resultObject = rootObject.getJSONObject("result");
                    String validate_code  = resultObject.getString("validate_code");
                    requestBean.setValidate_code(validate_code);
                    requestBean.setErr_code(err_code);
                }
            }else {
               //失败
                String err_msg  = rootObject.getString("err_msg");
                requestBean.setErr_msg(err_msg);
            }

        } catch (JSONException e) {
            // A JSONException leaves the fields already set, so a reply lacking err_msg still
            // yields a bean with err_code.
            e.printStackTrace();
        }
        LogUtils.e(requestBean.toString());
        return requestBean;
    }
}
