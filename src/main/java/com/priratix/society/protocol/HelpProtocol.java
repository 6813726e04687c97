/*
 * Fetches the list of help questions with a blocking POST and maps each entry of the reply's
 * "result" array to a HelpBean holding only its title and id. load stores the body and the list in
 * instance fields and returns the list.
 */
package com.priratix.society.protocol;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priratix.society.bean.HelpBean;
import com.priratix.society.bean.MyOrderBean;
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
 *      获取帮助问题列表
 */
public class HelpProtocol {

    private String mJsonString;
    private List<HelpBean> mList;

    /**
     * Blocks until the reply is read; a toast reports a missing response stream.
     */
    public List<HelpBean> load(String url, RequestParams params) {
        HttpUtils http = new HttpUtils();
        try{
            ResponseStream responseStream=http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if(responseStream!=null){
                mJsonString=responseStream.readString();
            }else{
                Utils.showLongToast(UIUtils.getContext(),"网路连接失败");
            }
            mList = parse(mJsonString);
        }catch(Exception e){
            e.printStackTrace();
        }
        return mList;
    }

    private List<HelpBean> parse(String result) {

        List<HelpBean> list = null;
        try {
            JSONObject object = new JSONObject(result);
            // An empty "result" array yields an empty list. Malformed JSON, or an entry lacking
            // "title" or "id", yields null.
            list = new ArrayList<HelpBean>();
            JSONArray jsonArray= object.getJSONArray("result");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HelpBean report = new HelpBean();
                report.setTitle(jsonObject.getString("title"));
                report.setId(jsonObject.getString("id"));
                list.add(report);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
    /**
     * Maps a top-level JSON array onto MyOrderBean objects with Gson. The TypeToken subclass keeps
     * the generic element type that a plain class literal would lose.
     */
    private List<MyOrderBean> parseArray(String result) {
          Gson gson = new Gson();
        return gson.fromJson(result, new TypeToken<List<MyOrderBean>>(){}.getType());
    }
}
