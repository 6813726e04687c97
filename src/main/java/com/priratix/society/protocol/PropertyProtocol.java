/*
 * Fetches property notices with a blocking POST and builds one PropertyBean per element of the
 * reply's result array, copying title, add_time, content and id. load returns null when the
 * request or parsing fails on a fresh instance.
 */
package com.priratix.society.protocol;

import android.util.Log;

import com.priratix.society.bean.PropertyBean;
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
 * 物业通知的解析
 */
public class PropertyProtocol {
    /**
     * Returned by load; when the request throws, it keeps its earlier value.
     */
    private List<PropertyBean> mList ;
    private String mJsonString;

    public List<PropertyBean> load(String url, RequestParams params){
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
            // String concatenation logs a null list as "null" instead of throwing.
            Log.e("解析TopNews.mList:",""+mList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("解析TopNews.mList:",""+mList);
        return mList;
    }

    private List<PropertyBean> parse(String result) {
        List<PropertyBean> list=null;
        try {
            JSONObject object=new JSONObject(result);
            list=new ArrayList<PropertyBean>();
            JSONArray jsonArray = object.getJSONArray("result");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PropertyBean report=new PropertyBean();
                report.setTitle(jsonObject.getString("title"));
                report.setAdd_time(jsonObject.getString("add_time"));
                report.setContent(jsonObject.getString("content"));
                report.setId(jsonObject.getString("id"));
                LogUtils.e(report.toString());
                list.add(report);
            }
            // Reached only when every element parsed, so the logged list is complete.
            Log.d("PropertyBean",list.toString());
        }catch (Exception e){
            e.printStackTrace();
            // Any missing key in any element drops all entries, so callers see null and not a
            // shortened list.
            list=null;
        }
        return list;
    }
}
