/*
 * Fetches a list of businesses with a blocking POST and turns the JSON reply into BussinessBean
 * objects. load reads the reply body into mJsonString, passes it to parse, and delivers the
 * resulting list both through the caller's Callback and as its return value. parse expects an
 * object whose "result" array holds one entry per business, each carrying eight string keys.
 */
package com.priratix.society.protocol;

import com.priratix.society.bean.BussinessBean;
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

/**
 *      获取商家信息
 */
public class BusinessesProtocol {
    private String mJsonString;
    private List<BussinessBean> mList;

    /**
     * Sends a synchronous POST, so it blocks the calling thread until the reply is read; the
     * callback runs on that same thread before the list is returned, with null when the request
     * or the parse failed.
     */
    public List<BussinessBean> load(String url,RequestParams params,Callback callback) {
        HttpUtils http = new HttpUtils();
        try{
            ResponseStream responseStream=http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if(responseStream!=null){
                mJsonString=responseStream.readString();
            }else{
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);
            // A null list here means the body was not a JSON object, had no "result" array, or an
            // entry lacked one of the eight keys. A single bad entry drops the whole list rather
            // than leaving a partial one.
            mList = parse(mJsonString);
        }catch(Exception e){
            e.printStackTrace();
            mList = null;
        }
        callback.callback(mList);
        return mList;
    }
    private List<BussinessBean> parse(String result) {
        List<BussinessBean> list = null;
        try {
            JSONObject object = new JSONObject(result);
            // The list is created as soon as the body parses as an object, so an empty "result"
            // array gives an empty list, not null.
            list = new ArrayList<>();
            JSONArray jsonArray= object.getJSONArray("result");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BussinessBean report = new BussinessBean();
                report.setDistance(jsonObject.getString("distance"));
                report.setId(jsonObject.getString("id"));
                report.setRestaurant_name(jsonObject.getString("restaurant_name"));
                report.setSummary(jsonObject.getString("summary"));
                report.setLogo(jsonObject.getString("logo"));
                report.setPhone(jsonObject.getString("phone"));
                report.setAddress(jsonObject.getString("address"));
                report.setShop_image(jsonObject.getString("shop_image"));
                list.add(report);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
    /**
     * Receives the same list that load returns, possibly null. callback must not be null, since
     * load calls it unconditionally.
     */
    public interface Callback{
        void callback(List<BussinessBean> beanList);
    }
}
