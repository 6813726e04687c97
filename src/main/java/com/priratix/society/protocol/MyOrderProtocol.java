/*
 * Fetches the user's orders with a blocking POST and turns each element of the reply's result
 * array into a MyOrderBean, copying every field by key. load keeps the body in mJsonString and the
 * list in mList, which it returns. parse returns null rather than a partial list when anything is
 * missing. parseArray maps a top-level JSON array with Gson instead.
 */
package com.priratix.society.protocol;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priratix.society.bean.MyOrderBean;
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
 * 解析出我的订单的数据
 */
public class MyOrderProtocol {
    /**
     * Returned by load; when the request throws, it stays at its earlier value, which is null on a
     * fresh instance.
     */
    private List<MyOrderBean> mList ;
    private String mJsonString;

    public List<MyOrderBean> load(String url, RequestParams params){
        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url,params);
            if (responseStream!=null){
                mJsonString = responseStream.readString();
            }else {
                Utils.showLongToast(UIUtils.getContext(),"网路连接失败");
            }
            LogUtils.e(mJsonString);
            mList = parse(mJsonString);
            // When parse returned null, this toString throws NullPointerException; the catch
            // absorbs it, and load still returns null.
            LogUtils.e(""+mList.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    private List<MyOrderBean> parse(String result) {
        List<MyOrderBean> list=null;
        try {
            JSONObject object=new JSONObject(result);
            // The list is created before result is read, but any exception below resets it to
            // null. A reply without result therefore gives null, while an empty result array gives
            // an empty list.
            list=new ArrayList<MyOrderBean>();
         JSONArray jsonArray = object.getJSONArray("result");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MyOrderBean report=new MyOrderBean();
                report.setAdd_time(jsonObject.getString("add_time"));
                report.setHope_time(jsonObject.getString("hope_time"));
                report.setSummary(jsonObject.getString("summary"));
                report.setContent(jsonObject.getString("content"));
                report.setStatus(jsonObject.getString("status"));
                report.setDistance(jsonObject.getString("distance"));
                report.setAppointmenter_name(jsonObject.getString("appointmenter_name"));
                report.setAppointmenter_phone(jsonObject.getString("appointmenter_phone"));
                report.setBiotope_name(jsonObject.getString("biotope_name"));
                report.setArea_num(jsonObject.getString("area_num"));
                report.setBuilding_num(jsonObject.getString("building_num"));
                report.setRoom_name(jsonObject.getString("room_name"));
                report.setId(jsonObject.getString("id"));
                report.setLogo(jsonObject.getString("logo"));
                report.setRestaurant_name(jsonObject.getString("restaurant_name"));
                report.setRid(jsonObject.getString("rid"));
                report.setIs_evaluate(jsonObject.getString("is_evaluate"));
                // Every key is read with getString, which throws on a missing key, so one
                // incomplete order discards the whole list.
                report.setEvaluate_content(jsonObject.getString("evaluate_content"));

                list.add(report);
            }

        }catch (Exception e){
            e.printStackTrace();
            list=null;
        }
        return list;
    }

    private List<MyOrderBean> parseArray(String result){
        Gson gson=new Gson();
        // The anonymous TypeToken subclass keeps the generic List<MyOrderBean> type, which Gson
        // needs at runtime.
        return gson.fromJson(result, new TypeToken<List<MyOrderBean>>() {
        }.getType());
    }
}
