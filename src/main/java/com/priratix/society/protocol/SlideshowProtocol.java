/*
 * Posts parameters to a URL synchronously and parses the reply's "result" array into SlideshowBean
 * entries holding an ad id, image and link. That list goes to the caller's Callback and is then
 * also returned. The callback runs on the calling thread inside load. It is skipped if the request
 * itself throws, and a parse failure reaches it as null.
 */
package com.priratix.society.protocol;

import com.priratix.society.bean.SlideshowBean;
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
 * 轮播图
 */

public class SlideshowProtocol {

    private List<SlideshowBean> mList;
    private String mJsonString;

    public List<SlideshowBean> load(String url, RequestParams params, final Callback callback) {

        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if (responseStream != null) {
                mJsonString = responseStream.readString();
            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            // The callback receives exactly the value stored in mList, including null from a
            // failed parse, so implementations must handle null.
            mList = parse(mJsonString);
            callback.callback(mList);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    private List<SlideshowBean> parse(String json) {

        List<SlideshowBean> list = null;
        SlideshowBean report = null;
        try {

            JSONObject rootObject = new JSONObject(json);

            list = new ArrayList<SlideshowBean>();
            // A missing or non-array "result" makes getJSONArray throw, which ends in the catch
            // with a null result.
            if (rootObject.getJSONArray("result") != null) {
                JSONArray jsonArray = rootObject.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    report = new SlideshowBean();

                    // All three keys are required for each element. A missing one turns the whole
                    // list into null rather than skipping that ad.
                    report.setAd_id(jsonObject.getString("ad_id"));
                    report.setAd_image(jsonObject.getString("ad_image"));
                    report.setAd_link(jsonObject.getString("ad_link"));

                    list.add(report);
                }
            }

        } catch (Exception e1) {

            e1.printStackTrace();

            list = null;

        }

        return list;


    }

    /**
     * Called synchronously from load, on the thread that made the request.
     */
    public interface Callback {
        void callback(List<SlideshowBean> list);
    }
}
