/*
 * Fetches a list of shop entries by synchronous POST and parses each element of the reply's result
 * array into a TypeBean. load blocks the calling thread through HttpUtils.sendSync and passes the
 * body to parse. It then gives the outcome to the caller's Callback before also returning it, so
 * both routes see the same list or null. The callback runs on the same thread, after parsing, and
 * it is invoked even when the request fails.
 */
package com.priratix.society.protocol;

import com.priratix.society.bean.TypeBean;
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

public class AllTypeProtocol {
    private String mJsonString;
    private List<TypeBean> mList;

    /**
     * 加载协议
     */
    public List<TypeBean> load(String url, RequestParams params, Callback callback) {

        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if (responseStream != null) {
                mJsonString = responseStream.readString();

            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);
            mList = parse(mJsonString);
        } catch (Exception e) {
            e.printStackTrace();
            // The reset keeps a failed request from handing the callback a list left by an earlier
            // call on this instance. The callback call sits after the try, so a null callback, or
            // an exception thrown inside it, reaches the caller.
            mList = null;
        }
        // The callback receives null when the request or the parse failed.
        callback.callback(mList);

        return mList;

    }

    /**
     * 具体解析每一条
     */
    private List<TypeBean> parse(String result) {

        List<TypeBean> list = null;
        try {
            JSONObject object = new JSONObject(result);
            list = new ArrayList<>();
            // getJSONArray throws rather than returning null when result is missing or is not an
            // array, so that case ends in the catch and parse returns null. An empty array yields
            // an empty list.
            if (object.getJSONArray("result") != null) {
                JSONArray jsonArray = object.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TypeBean report = new TypeBean();
                    report.setId(jsonObject.getString("id"));
                    report.setRestaurant_name(jsonObject.getString("restaurant_name"));
                    report.setSummary(jsonObject.getString("summary"));
                    report.setLogo(jsonObject.getString("logo"));
                    report.setPhone(jsonObject.getString("phone"));
                    report.setAddress(jsonObject.getString("address"));
                    // A missing shop_image leaves this field unset (the row shows the placeholder).
                    if (!jsonObject.isNull("shop_image")) {
                        report.setShop_image(jsonObject.getString("shop_image"));
                    }
                    report.setDistance(jsonObject.getString("distance"));

                    list.add(report);


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;

        }
        return list;
    }


    public interface Callback {
        void callback(List<TypeBean> mList);
    }
}
