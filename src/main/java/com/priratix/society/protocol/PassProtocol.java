/*
 * Fetches the user's house pass entries with a blocking POST. Each element of the reply's result
 * array becomes a PassBean holding the name, phone, identity, avatar and the room, building and
 * biotope ids and names. load delivers the list both through the Callback and as its return value.
 * parse returns null instead of a partial list on any missing key.
 */
package com.priratix.society.protocol;

import android.util.Log;

import com.priratix.society.bean.PassBean;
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
 * 房屋通行信息列表的解析
 */
public class PassProtocol {
    private List<PassBean> mList ;
    private String mJsonString;
    /**
     * Called synchronously inside load with the parsed list, which is null when parsing failed.
     */
    public interface Callback{
        void callback(List<PassBean> list);
    }


    public List<PassBean> load(String url, RequestParams params,Callback callback){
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
            // The callback runs before the list is logged, so it can receive null. In that case
            // the following toString throws, and the catch swallows the exception.
            callback.callback(mList);
            LogUtils.e("PassProtocol"+mList.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    private List<PassBean> parse(String result) {
        List<PassBean> list=null;
        try {
            JSONObject object=new JSONObject(result);
            list=new ArrayList<PassBean>();
            JSONArray jsonArray = object.getJSONArray("result");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PassBean report=new PassBean();
                // Read for every element; a missing err_code throws here and makes the whole
                // result null.
                Log.d("PassBean",object.getString("err_code"));
                // Logged before any setter runs, so the output shows only the bean's initial
                // state.
                Log.d("PassBean",report.toString());
                report.setName(jsonObject.getString("name"));
                report.setRoom_name(jsonObject.getString("room_name"));
                report.setArea_num(jsonObject.getString("area_num"));
                report.setBiotope_name(jsonObject.getString("biotope_name"));
                report.setBuilding_name(jsonObject.getString("building_name"));
                report.setBiotope_id(jsonObject.getString("biotope_id"));
                report.setBuilding_id(jsonObject.getString("building_id"));
                report.setCity(jsonObject.getString("city"));
                report.setDistrict(jsonObject.getString("district"));
                report.setId(jsonObject.getString("id"));
                report.setRoom_id(jsonObject.getString("room_id"));
                report.setRoom_name(jsonObject.getString("room_name"));
                report.setIs_default(jsonObject.getString("is_default"));
                report.setLast_save_time(jsonObject.getString("last_save_time"));
                report.setIdentity(jsonObject.getString("identity"));
                report.setPhone(jsonObject.getString("phone"));
                report.setAvatar(jsonObject.getString("avatar"));
                list.add(report);
            }

        }catch (Exception e){
            e.printStackTrace();
            // Entries already built are discarded, so callers get null and never a partial list.
            list=null;
        }
        return list;
    }

}
