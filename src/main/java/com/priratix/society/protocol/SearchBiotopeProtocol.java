/*
 * Posts parameters to a URL synchronously and reads only the first entry of the reply's "result"
 * array into a SearchBiotopeBean with id, name and address. load stores the text in a field and
 * hands it to parse, whose failures surface as a null bean. Exceptions in load itself are printed,
 * and the earlier mRequest is returned.
 */
package com.priratix.society.protocol;

import com.priratix.society.bean.SearchBiotopeBean;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBiotopeProtocol {
    private String mJsonString;
    private SearchBiotopeBean mRequest;
    private SearchBiotopeBean Bean;

    public SearchBiotopeBean load(String url , RequestParams params ){


        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if (responseStream != null){
                mJsonString = responseStream.readString();
            }else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);
            mRequest = parse(mJsonString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRequest;
    }

    /**
     * Returns null when there is no hit (or the reply cannot be read).
     */
    private SearchBiotopeBean parse(String json) {
        // The bean is created up front and filled key by key. Any JSONException along the way
        // replaces it with null, even if some setters already ran.
        SearchBiotopeBean searchBiotopeBean = new SearchBiotopeBean();

        try {
            JSONObject rootObject=new JSONObject(json);
            JSONArray resultArray =rootObject.getJSONArray("result");
            // Later entries are ignored, so a reply with three matches still yields only the
            // first.
            JSONObject jsonObject = resultArray.getJSONObject(0);

            searchBiotopeBean.setId(jsonObject.getString("id"));
            searchBiotopeBean.setName(jsonObject.getString("name"));
            searchBiotopeBean.setBiotope_address(jsonObject.getString("biotope_address"));
        } catch (JSONException e) {
            e.printStackTrace();
            searchBiotopeBean = null;
        }

        return searchBiotopeBean;
    }
}
