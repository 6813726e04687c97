/*
 * Fetches the home-page notices with a blocking POST. It builds one TopNewsBean, holding only
 * news_title and add_time, for each element of the reply's result array.
 */
package com.priratix.society.protocol;

import android.util.Log;

import com.priratix.society.bean.TopNewsBean;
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
 * 首页公告的解析
 */
public class PostProtocol {
    private List<TopNewsBean> mList ;
    private String mJsonString;

    public List<TopNewsBean> load(String url, RequestParams params){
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
            // Concatenating with "" prints null instead of throwing, as calling toString on a null
            // list would.
            Log.e("解析TopNews.mList:",""+mList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after the catch, so the final value is logged even when the request threw.
        Log.e("解析TopNews.mList:",""+mList);
        return mList;
    }

    private List<TopNewsBean> parse(String result) {
        List<TopNewsBean> list=null;
        try {
            JSONObject object=new JSONObject(result);
            list=new ArrayList<TopNewsBean>();
            JSONArray jsonArray = object.getJSONArray("result");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                TopNewsBean report=new TopNewsBean();
                report.setNews_title(jsonObject.getString("news_title"));
                report.setAdd_time(jsonObject.getString("add_time"));
                LogUtils.e(report.toString());
                list.add(report);
            }

        }catch (Exception e){
            e.printStackTrace();
            // A missing result key or field makes the whole call return null, while an empty array
            // gives an empty list.
            list=null;
        }

        return list;
    }
}
