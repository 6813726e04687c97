/*
 * Fetches one combined business response with a blocking POST and maps the whole JSON body onto a
 * single BussinessAndAllBean with Gson. load reads the body, hands it to parse, and reports the
 * result both to the Callback and as its return value. parse wraps that single bean in a
 * one-element list.
 */
package com.priratix.society.protocol;

import com.google.gson.Gson;
import com.priratix.society.bean.BussinessAndAllBean;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class BussinessAndAllProtocol {
    private String mJsonString;
    private List<BussinessAndAllBean> mList;

    /**
     * Blocking POST; the callback runs on the calling thread before this method returns, with null
     * when the request or the parse failed.
     */
    public List<BussinessAndAllBean> load(String url,RequestParams params,Callback callback) {
        HttpUtils http = new HttpUtils();
        try{
            ResponseStream responseStream=http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if(responseStream!=null){
                mJsonString=responseStream.readString();
            }else{
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e("BussinessAndAllBean"+mJsonString);
            mList = parse(mJsonString);
        }catch(Exception e){
            e.printStackTrace();
            mList = null;
        }
        callback.callback(mList);
        return mList;
    }

    private List<BussinessAndAllBean> parse(String result) {
        List<BussinessAndAllBean> list = null;
        try {
            Gson gson=new Gson();
            // Gson fills only the fields whose names match keys in the body and leaves the rest at
            // their defaults. A body that is not valid JSON throws, which makes the result null.
            BussinessAndAllBean bean=gson.fromJson(result, BussinessAndAllBean.class);
            list = new ArrayList<>();
            list.add(bean);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("erro-------",e.getMessage());
            list = null;
        }
        return list;
    }
    /**
     * Called once per load with the one-element list, or with null when the request or the parse
     * failed.
     */
    public interface Callback{
        void callback(List<BussinessAndAllBean> beanList);
    }
}
