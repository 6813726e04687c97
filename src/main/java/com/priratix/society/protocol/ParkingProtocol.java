/*
 * Queries parking space counts with a blocking POST and parses the reply's parkMsg object into a
 * ParkingBean. load both returns that bean and hands it to the caller's Callback. parse returns
 * null for any non-success code, a missing parkMsg or a malformed reply, so the callback may
 * receive null.
 */
package com.priratix.society.protocol;

import android.util.Log;

import com.priratix.society.bean.ParkingBean;
import com.priratix.society.bean.RequestBean;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 停车位的解析
 */
public class ParkingProtocol {
    private ParkingBean mRequest;
    private String mJsonString;

    /**
     * Invoked inside load, on the thread that called load, before load returns.
     */
    public interface Callback{
        void callback(ParkingBean requestBean);
    }

    public ParkingBean load(String url, RequestParams params, Callback callBack){
        HttpUtils http = new HttpUtils();
        LogUtils.e("ParkLeftActivity:","c1");
        try {
            LogUtils.e("ParkLeftActivity:","c2");
            LogUtils.e("ParkLeftActivity:",url);
            LogUtils.e("ParkLeftActivity:",params.toString());
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url,params);
            LogUtils.e("ParkLeftActivity:","c3");
            if (responseStream!=null){
                mJsonString = responseStream.readString();
            }else {
                Utils.showLongToast(UIUtils.getContext(),"网路连接失败");
                LogUtils.e("ParkLeftActivity","网路连接失败");
            }
            LogUtils.e("ParkLeftActivity",mJsonString);
            mRequest = parse(mJsonString);
            // Skipped when the request itself throws; the caller then gets no callback and
            // receives the earlier mRequest from load.
            callBack.callback(mRequest);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("ParkLeftActivity:",e.toString());
        }

        return mRequest;
    }

    private ParkingBean parse(String result) {
        RequestBean requestBean=new RequestBean();
        try {
            JSONObject rootObject = new JSONObject(result);
            // This reply names its status key error_code, not the err_code key read by the other
            // parsers here.
            String err_code  = rootObject.getString("error_code");
            requestBean.setErr_code(err_code);
            Log.d("getParkingSpaceMsg",result.toString());
            // Only "10000" leads to a bean; every other code falls through to the null return.
            if (err_code.equals("10000")){
                if (rootObject.getJSONObject("parkMsg") != null){
                    //成功
                    JSONObject parkObject = rootObject.getJSONObject("parkMsg");
                    ParkingBean bean = new ParkingBean();
                    bean.setBiotope_id(parkObject.getString("biotope_id"));
                    bean.setRemainspace(parkObject.getString("remainspace"));
                    bean.setTotalspace(parkObject.getString("totalspace"));
                    // Only biotope_id, remainspace and totalspace are copied, and all are kept as
                    // strings.
                    return  bean;
                }
            }

        } catch (Exception e) {
            // Any parse failure is logged and ends in the null return below.
            LogUtils.e("ParkLeftActivity",e.toString());
        }
        return null;

    }

}
