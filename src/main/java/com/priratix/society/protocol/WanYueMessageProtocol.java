/*
 * Fetches goods grouped by category through a synchronous POST and reshapes the reply into
 * BussinessesDetailMessageBean objects. load does the request and hands the text to parse. parse
 * builds a single bean whose result list holds one ResultBean per category, each with its own
 * GoodsBean list. On success the returned list therefore has exactly one element, and it is null
 * when parsing fails. Both the text and the list stay in fields across calls.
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

public class WanYueMessageProtocol {
    private String mJsonString;
    private List<BussinessesDetailMessageBean> mList;

    public List<BussinessesDetailMessageBean> load(String path, RequestParams params) {
        HttpUtils utils = new HttpUtils();

        try {
            ResponseStream stream = utils.sendSync(HttpRequest.HttpMethod.POST, path, params);
            if (stream != null) {
                mJsonString = stream.readString();
            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);

            // A null stream leaves the previous body in mJsonString, and an exception leaves mList
            // from the previous call as the return value.
            mList = parse(mJsonString);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mList;
    }


    private List<BussinessesDetailMessageBean> parse(String json) {
        List<BussinessesDetailMessageBean> list;
        try {
            JSONObject jsonObject = new JSONObject(json);
            BussinessesDetailMessageBean report = new BussinessesDetailMessageBean();
            list = new ArrayList<BussinessesDetailMessageBean>();
            List<BussinessesDetailMessageBean.ResultBean> resultBeen = new ArrayList<>();
            // A missing "result" makes getJSONArray throw, and the catch turns that into a null
            // list.
            if (jsonObject.getJSONArray("result") != null) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject categoryObject = jsonArray.getJSONObject(i);
                    BussinessesDetailMessageBean.ResultBean resultBean = new BussinessesDetailMessageBean.ResultBean();
                    resultBean.setCat_id(categoryObject.getString("cat_id"));
                    resultBean.setCat_name(categoryObject.getString("cat_name"));
                    Log.i("bbc", jsonArray.getJSONObject(i).getJSONArray("goods") + "");
                    // Likewise, a category without a "goods" array makes the whole parse fail
                    // instead of yielding a category with no goods.
                    if (jsonArray.getJSONObject(i).getJSONArray("goods") != null) {
                        Log.i("bbc", jsonArray.getJSONObject(i).getJSONArray("goods") + "");
                        JSONArray goodsJSONArray = jsonArray.getJSONObject(i).getJSONArray("goods");
                        List<BussinessesDetailMessageBean.ResultBean.GoodsBean> goodsBeen = new ArrayList<>();
                        // Worked case: two categories with three and zero goods give one bean
                        // holding two ResultBeans, whose goods lists have sizes 3 and 0.
                        for (int p = 0; p < goodsJSONArray.length(); p++) {
                            JSONObject goodsJSON = goodsJSONArray.getJSONObject(p);
                            BussinessesDetailMessageBean.ResultBean.GoodsBean goodsBean = new BussinessesDetailMessageBean.ResultBean.GoodsBean();
                            goodsBean.setCat_id(goodsJSON.getString("cat_id"));
                            goodsBean.setGoods_id(goodsJSON.getString("goods_id"));
                            goodsBean.setGoods_name(goodsJSON.getString("goods_name"));
                            goodsBean.setGoods_img(goodsJSON.getString("goods_img"));
                            goodsBean.setGoods_price(goodsJSON.getString("goods_price"));
                            goodsBean.setGoods_brief(goodsJSON.getString("goods_brief"));
                            goodsBeen.add(goodsBean);
                        }
                        resultBean.setGoods(goodsBeen);
                    }
                    resultBeen.add(resultBean);
                }
            }
            report.setResult(resultBeen);
            // The list only carries this one report; callers reach the categories through its
            // result field.
            list.add(report);
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

}
