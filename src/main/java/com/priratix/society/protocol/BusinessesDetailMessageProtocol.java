/*
 * Loads a shop's goods grouped by category via synchronous POST. It builds one
 * BussinessesDetailMessageBean whose result list holds a ResultBean per category, each with its
 * GoodsBean list. load blocks the calling thread through HttpUtils.sendSync and passes the body to
 * parse, which walks the outer result array and, within each entry, its goods array. The whole
 * tree is built or discarded together, because any failure at any level makes parse return null.
 */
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
     * A single bean whose result list is grouped by category.
     */
    private BussinessesDetailMessageBean mBean;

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
            mBean = parse(mJsonString);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // When sendSync throws, mBean is not reassigned, so load returns the bean from this
        // instance's previous call.
        return mBean;

    }

    /**
     * 具体解析每一条
     */
    private BussinessesDetailMessageBean parse(String result) {

        BussinessesDetailMessageBean bean = null;

        try {
            JSONObject object = new JSONObject(result);
            bean = new BussinessesDetailMessageBean();

            List<BussinessesDetailMessageBean.ResultBean> resultBeen = new ArrayList<>();

            // A missing result makes getJSONArray throw, and parse then returns null. An empty
            // array still yields a bean with an empty category list.
            if (object.getJSONArray("result") != null) {
                JSONArray jsonArray = object.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BussinessesDetailMessageBean.ResultBean resultBean = new BussinessesDetailMessageBean.ResultBean();

                    resultBean.setCat_id(jsonObject.getString("cat_id"));
                    resultBean.setCat_name(jsonObject.getString("cat_name"));


                    // A category without a goods array throws right here, before the check below,
                    // so one such category discards the whole bean.
                    Log.i("bbc", jsonArray.getJSONObject(i).getJSONArray("goods") + "");
                    if (jsonArray.getJSONObject(i).getJSONArray("goods") != null) {
                        Log.i("bbc", jsonArray.getJSONObject(i).getJSONArray("goods") + "");
                        JSONArray goodsArray = jsonArray.getJSONObject(i).getJSONArray("goods");

                        List<BussinessesDetailMessageBean.ResultBean.GoodsBean> goodsBeen = new ArrayList<>();
                        // For example, a category with cat_id 3 and cat_name Drinks that has two
                        // goods objects becomes one ResultBean whose goods list holds two
                        // GoodsBean. Each GoodsBean's cat_id is copied from its own goods object,
                        // not from the category.
                        for (int j = 0; j < goodsArray.length(); j++) {
                            JSONObject goodsObject = goodsArray.getJSONObject(j);
                            BussinessesDetailMessageBean.ResultBean.GoodsBean report = new BussinessesDetailMessageBean.ResultBean.GoodsBean();
                            report.setCat_id(goodsObject.getString("cat_id"));
                            report.setGoods_id(goodsObject.getString("goods_id"));
                            report.setGoods_name(goodsObject.getString("goods_name"));
                            report.setGoods_img(goodsObject.getString("goods_img"));
                            report.setGoods_price(goodsObject.getString("goods_price"));
                            report.setGoods_brief(goodsObject.getString("goods_brief"));
                            goodsBeen.add(report);

                        }
                        resultBean.setGoods(goodsBeen);
                    }
                    resultBeen.add(resultBean);

                }

            }
            // The category list is attached only after every category has parsed, and it keeps the
            // order of the array.
            bean.setResult(resultBeen);
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }
}
