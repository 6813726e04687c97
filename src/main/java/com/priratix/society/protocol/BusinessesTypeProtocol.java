/*
 * Fetches the list of business categories with a blocking POST and maps the JSON reply into
 * BussinessTypeBean objects. load stores the body in mJsonString and the parsed list in mList, and
 * returns that list directly with no callback. parse reads the "result" array and copies cat_id,
 * cat_desc, cat_name and cat_logo from each entry.
 */
package com.priratix.society.protocol;

import com.priratix.society.bean.BussinessTypeBean;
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
 *      获取商家种类信息
 */
public class BusinessesTypeProtocol {
    private String mJsonString;
    private List<BussinessTypeBean> mList;

    /**
     * sendSync blocks the calling thread until the reply is read. A toast reports the case where
     * no response stream comes back.
     */
    public List<BussinessTypeBean> load(String url,RequestParams params) {
        HttpUtils http = new HttpUtils();
        try{
            ResponseStream responseStream=http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if(responseStream!=null){
                mJsonString=responseStream.readString();
            }else{
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);
            mList = parse(mJsonString);
        }catch(Exception e){
            e.printStackTrace();
        }
        return mList;
    }
    private List<BussinessTypeBean> parse(String result) {
        List<BussinessTypeBean> list = null;
        try {
            JSONObject object = new JSONObject(result);
            // An empty "result" array yields an empty list. A missing array, a malformed body, or
            // any entry missing one of the four keys yields null.
            list = new ArrayList<>();
            JSONArray jsonArray= object.getJSONArray("result");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BussinessTypeBean report = new BussinessTypeBean();
                report.setCat_id(jsonObject.getString("cat_id"));
                report.setCat_desc(jsonObject.getString("cat_desc"));
                report.setCat_name(jsonObject.getString("cat_name"));
                report.setCat_logo(jsonObject.getString("cat_logo"));
                list.add(report);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
}
