/*
 * Downloads review entries by synchronous POST and maps each element of the reply's result array
 * to an AssessBean with its content, createtime and id. load blocks the calling thread via
 * HttpUtils.sendSync, stores the body in mJsonString and passes it to parse.
 */
package com.priratix.society.protocol;

import com.priratix.society.bean.AssessBean;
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

public class AssessProtocol {
    private String mJsonString;
    private List<AssessBean> mList;

    /**
     * 加载协议
     */
    public List<AssessBean> load(String url, RequestParams params) {

        HttpUtils http = new HttpUtils();
        try {
            ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            if (responseStream != null) {
                mJsonString = responseStream.readString();

            } else {
                Utils.showLongToast(UIUtils.getContext(), "网路连接失败");
            }
            mList = parse(mJsonString);

        } catch (Exception e) {
            // mList is not touched here, so a request that throws returns the list from this
            // object's previous successful load, or null on the first call.
            e.printStackTrace();

        }

        return mList;

    }

    /**
     * 具体解析每一条
     */
    private List<AssessBean> parse(String result) {

        List<AssessBean> list = null;
        try {
            JSONObject object = new JSONObject(result);
            list = new ArrayList<>();
            JSONArray jsonArray = object.getJSONArray("result");
            // If a single element lacks any of the three keys, getString throws and the catch
            // discards the entries parsed so far.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AssessBean report = new AssessBean();
                report.setContent(jsonObject.getString("content"));
                report.setCreatetime(jsonObject.getString("createtime"));
                report.setId(jsonObject.getString("id"));

                list.add(report);
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;

        }
        return list;
    }
}
