/*
 * Asks the server whether the user is an owner, using a blocking POST, and reads err_code and
 * is_owner from the top level of the reply into an IdentityBean. load stores the body and the bean
 * in instance fields and returns the bean.
 */
package com.priratix.society.protocol;

import android.util.Log;

import com.priratix.society.bean.IdentityBean;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断用户是否是业主
 */
public class IdentityProtocol {

    private String mJsonString;
    private IdentityBean mRequest;

    /**
     * Blocks the calling thread. parse handles its own JSON errors, so this catch mainly sees
     * request and read failures.
     */
    public IdentityBean load(String url, RequestParams params) {
        HttpUtils http = new HttpUtils();
        try{
            ResponseStream responseStream=http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if(responseStream!=null) {
                mJsonString=responseStream.readString();
            }else{
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);
            mRequest = parse(mJsonString);
        }catch(Exception e){
            e.printStackTrace();
            Log.d("IdentityProtocol", e.getMessage());
        }
        return mRequest;
    }
    /**
     * Both keys are read as strings. If either is missing or the body is not JSON, the bean is
     * discarded and null is returned.
     */
    private IdentityBean parse(String result) {
      IdentityBean identityBean=null;
      try{
          JSONObject rootObject=new JSONObject(result);
          identityBean=new IdentityBean();
          identityBean.setErr_code(rootObject.getString("err_code"));
          identityBean.setIs_owner(rootObject.getString("is_owner"));
          Log.d("IdentityProtocol",identityBean.toString());
      }catch (JSONException e){
          e.printStackTrace();
          identityBean=null;
      }
        return identityBean;
    }
}
