package com.priratix.society.protocol;

import android.util.Log;

import com.priratix.society.bean.BussinessesDetailMessageBean;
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

public class BusinessesDetailMessageProtocol {
    private String mJsonString;
    /**
     * Despite the field name mList, this holds a single bean whose result list is grouped by
     * category.
     */
    private BussinessesDetailMessageBean mList;

    /**
     * 加载协议
     */
    public BussinessesDetailMessageBean load(String url, RequestParams params) {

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

        }
        return mList;

    }

    /**
     * 具体解析每一条
     */
    private BussinessesDetailMessageBean parse(String result) {

        BussinessesDetailMessageBean list = null;

        try {
            JSONObject object = new JSONObject(result);
            list = new BussinessesDetailMessageBean();

            List<BussinessesDetailMessageBean.ResultBean> resultBeen = new ArrayList<>();

            // getJSONArray throws on a missing key, so this null check never fails; a missing
            // "result" gives a null bean.
            if (object.getJSONArray("result") != null) {
                JSONArray jsonArray = object.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BussinessesDetailMessageBean.ResultBean report1 = new BussinessesDetailMessageBean.ResultBean();

                    report1.setCat_id(jsonObject.getString("cat_id"));
                    report1.setCat_name(jsonObject.getString("cat_name"));


                    // A category that has no "goods" array throws here and discards the whole
                    // response, not just that category.
                    Log.i("bbc", jsonArray.getJSONObject(i).getJSONArray("goods") + "");
                    // When the array is present, the check is always true, so goods is set for
                    // every category.
                    if (jsonArray.getJSONObject(i).getJSONArray("goods") != null) {
                        Log.i("bbc", jsonArray.getJSONObject(i).getJSONArray("goods") + "");
                        JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("goods");

                        List<BussinessesDetailMessageBean.ResultBean.GoodsBean> goodsBeen = new ArrayList<>();
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                            BussinessesDetailMessageBean.ResultBean.GoodsBean report = new BussinessesDetailMessageBean.ResultBean.GoodsBean();
                            // Each goods entry needs all six string keys, or the entire bean
                            // becomes null.
                            report.setCat_id(jsonObject1.getString("cat_id"));
                            report.setGoods_id(jsonObject1.getString("goods_id"));
                            report.setGoods_name(jsonObject1.getString("goods_name"));
                            report.setGoods_img(jsonObject1.getString("goods_img"));
                            report.setGoods_price(jsonObject1.getString("goods_price"));
                            report.setGoods_brief(jsonObject1.getString("goods_brief"));
                            goodsBeen.add(report);

                        }
                        report1.setGoods(goodsBeen);
                    }
                    resultBeen.add(report1);

                }

            }
            // Categories keep their server order, and so do the goods within each category.
            list.setResult(resultBeen);
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
}
