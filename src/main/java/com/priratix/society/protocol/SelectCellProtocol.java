/*
 * Posts parameters to a URL synchronously and parses the reply's "result" array into CellListBean
 * entries with id, name and address, which it returns. parse reports failure with an empty list
 * instead of null. Callers of load therefore see null only if the request fails before any parse
 * has completed on this instance.
 */
package com.priratix.society.protocol;

import android.util.Log;

import com.priratix.society.bean.CellListBean;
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

public class SelectCellProtocol {

    private List<CellListBean> mList;
    private String mJsonString;

    public List<CellListBean> load(String url, RequestParams params) {
        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if (responseStream != null) {
                mJsonString = responseStream.readString();
            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            LogUtils.e(mJsonString);
            mList = parse(mJsonString);
            Log.e("解析TopNews.mList:", "" + mList);
        } catch (Exception e) {
            e.printStackTrace();

            // Failures are logged under the "selectCell" tag as well as printed, and mList keeps
            // its previous value.
            Log.e("selectCell", "" + e);

        }
        Log.e("解析TopNews.mList:", "" + mList);
        return mList;
    }

    private List<CellListBean> parse(String json) {
        List<CellListBean> list = null;
        CellListBean report = null;
        try {
            JSONObject rootObject = new JSONObject(json);
            list = new ArrayList<CellListBean>();
            JSONArray jsonArray = rootObject.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                report = new CellListBean();
                // id must be numeric. getInt accepts 7 or "7", and the value is stored back as the
                // text "7". A non-numeric id such as "a7" throws and empties the whole list.
                report.setId(String.valueOf(jsonObject.getInt("id")));
                report.setName(jsonObject.getString("name"));
                report.setBiotope_address(jsonObject.getString("biotope_address"));
                list.add(report);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // A failure yields a fresh empty list, discarding any entries added before the bad
            // element.
            list = new ArrayList<CellListBean>();
        }
        return list;
    }
}
