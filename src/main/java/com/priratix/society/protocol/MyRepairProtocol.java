/*
 * Fetches the user's repair reports with a blocking POST and maps the reply with Gson onto
 * MyRepairInfo. On err_code "10000" it returns the result list, and for any other code it returns
 * an empty list. parse is a JSONObject-based alternative that builds MyRepairBean entries from the
 * result array by hand.
 */
package com.priratix.society.protocol;

import com.google.gson.Gson;
import com.priratix.society.bean.MyRepairBean;
import com.priratix.society.holder.MyRepairInfo;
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
 * 我的报修的解析
 */
public class MyRepairProtocol {

    private List<MyRepairBean> mList ;
    private String mJsonString;

    public List<MyRepairBean> load(String url, RequestParams params){
        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url,params);
            if (responseStream!=null){
                mJsonString = responseStream.readString();
            }else {
                Utils.showLongToast(UIUtils.getContext(),"网路连接失败");
            }
            LogUtils.e(mJsonString);

            Gson gson = new Gson();
            MyRepairInfo info = gson.fromJson(mJsonString, MyRepairInfo.class);
            // Gson returns null for a null or empty body; mList then keeps its earlier value,
            // which is null on a fresh instance.
            if(info!=null){
                if (info.getErr_code().equals("10000")){
                    mList = info.getResult();
                }else{
                    // A non-success code gives an empty list, while a thrown exception leaves
                    // mList as it was.
                    mList = new ArrayList<MyRepairBean>();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mList;
    }

    private List<MyRepairBean> parse(String result) {
        List<MyRepairBean> list=null;
        try {
            JSONObject object=new JSONObject(result);
            list=new ArrayList<MyRepairBean>();
            // A missing result key, or any missing field in an entry, throws, and the catch then
            // returns null instead of a partial list.
            JSONArray jsonArray = object.getJSONArray("result");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MyRepairBean report=new MyRepairBean();

                report.setTheme(jsonObject.getString("theme"));
                report.setContent(jsonObject.getString("content"));
                report.setExpect_time(jsonObject.getString("expect_time"));
                report.setAdd_time(jsonObject.getString("add_time"));
                report.setRepair_img(jsonObject.getString("repair_img"));
                LogUtils.e(report.toString());
                list.add(report);
            }

        }catch (Exception e){
            e.printStackTrace();
            list=null;
        }
        return list;
    }
}
