/*
 * Posts form parameters to a URL synchronously and turns the JSON reply into payment beans that
 * hold out_trade_no and pay_data. load sends the request through xUtils HttpUtils.sendSync, which
 * blocks the calling thread, keeps the body in mJsonString and then passes it to parse. Both
 * fields are instance state, so a load that throws before it reassigns mList returns whatever the
 * previous call on this object left there.
 */
package com.priratix.society.protocol;

import android.util.Log;

import com.priratix.society.bean.AlipayBean;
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

public class AlipayProtocol {
    private String mJsonString;
    private List<AlipayBean> mList;

    /**
     * 加载协议
     */
    public List<AlipayBean> load(String url, RequestParams params) {

        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if (responseStream != null) {
                mJsonString = responseStream.readString();

            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);
            // parse catches its own exceptions and returns null for a missing body or a malformed
            // reply, and load passes that null straight back to its caller.
            mList = parse(mJsonString);
            Log.e("解析TopNews.mList:", "" + mList);
        } catch (Exception e) {
            e.printStackTrace();

        }
        Log.e("解析TopNews.mList:", "" + mList);
        return mList;

    }

    /**
     * 具体解析每一条
     */
    private List<AlipayBean> parse(String result) {

        List<AlipayBean> list = null;
        try {
            JSONObject object = new JSONObject(result);
            list = new ArrayList<>();
            JSONArray jsonArray = object.getJSONArray("result");
            // Parsing is all or nothing: with two entries where the second lacks pay_data,
            // getString throws on it and the whole result is null rather than a one-element list.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AlipayBean report = new AlipayBean();
                Log.i("mAliList", "report9999999");
                report.setOut_trade_no(jsonObject.getString("out_trade_no"));
                report.setPay_data(jsonObject.getString("pay_data"));

                Log.i("mAliList", "report9999999");
                list.add(report);
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;

        }
        return list;
    }
}
