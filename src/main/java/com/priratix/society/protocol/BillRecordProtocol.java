/*
 * Retrieves payment history by synchronous POST and parses each element of the reply's result
 * array into a BillRecordBean. Each bean holds room, building, time, total, consumption and
 * fee-standard fields. load blocks the calling thread through HttpUtils.sendSync, keeps the body
 * in mJsonString, passes it to parse and then logs the list.
 */
package com.priratix.society.protocol;

import com.priratix.society.bean.BillRecordBean;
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

public class BillRecordProtocol {
    private String mJsonString;
    private List<BillRecordBean> mList;

    /**
     * 加载协议
     */
    public List<BillRecordBean> load(String url, RequestParams params) {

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
            // A null list from parse makes toString throw, and the catch then lets load return
            // that null. If sendSync throws instead, mList keeps whatever an earlier call on this
            // instance stored.
            LogUtils.e("" + mList.toString());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return mList;

    }

    /**
     * 具体解析每一条
     */
    private List<BillRecordBean> parse(String result) {

        List<BillRecordBean> list = null;
        try {
            JSONObject object = new JSONObject(result);
            list = new ArrayList<>();
            JSONArray jsonArray = object.getJSONArray("result");
            // Every element must supply all thirteen keys read below. A single missing key
            // discards the entire list, so a reply with ten valid records and one incomplete
            // record yields null.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BillRecordBean report = new BillRecordBean();
                report.setRoom_name(jsonObject.getString("room_name"));
                report.setArea_num(jsonObject.getString("area_num"));
                report.setBiotope_name(jsonObject.getString("biotope_name"));
                report.setBuilding_name(jsonObject.getString("building_name"));
                report.setAdd_time(jsonObject.getString("add_time"));
                // Amounts stay as the strings that getString returns, because no numeric parsing
                // happens here.
                report.setTotal_money(jsonObject.getString("total_money"));
                report.setProperty_fee(jsonObject.getString("property_fee"));
                report.setWater_rate(jsonObject.getString("water_rate"));
                report.setWater_consumption(jsonObject.getString("water_consumption"));
                report.setPower_rate(jsonObject.getString("power_rate"));
                report.setPower_consumption(jsonObject.getString("power_consumption"));
                report.setPower_fee_standaeds(jsonObject.getString("power_fee_standards"));
                report.setWater_fee_standaeds(jsonObject.getString("water_fee_standards"));


                list.add(report);
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;

        }
        return list;
    }
}
