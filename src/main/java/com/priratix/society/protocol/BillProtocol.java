/*
 * Fetches billing data by synchronous POST and wraps it in a one-element list of BillBean. load
 * blocks on HttpUtils.sendSync and passes the body to parse. parse maps the whole reply with Gson,
 * then copies only the unpaid amount and, on success, the result entries into a fresh bean.
 */
package com.priratix.society.protocol;

import com.google.gson.Gson;
import com.priratix.society.bean.BillBean;
import com.priratix.society.utils.LogUtils;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BillProtocol {
    private String mJsonString;
    private List<BillBean> mList;

    /**
     * 加载协议
     */
    public List<BillBean> load(String url, RequestParams params) {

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
            LogUtils.e("" + mList.toString());
        } catch (Exception e) {
            e.printStackTrace();

        }

        return mList;

    }

    /**
     * 具体解析每一条
     */
    private List<BillBean> parse(String result) {

        List<BillBean> list = null;
        try {
            // Gson returns null for a null body, so the reply.getUnpaid_expenses call below throws
            // and the catch returns null. A missing err_code likewise throws at equals.
            BillBean reply = new Gson().fromJson(result, BillBean.class);
            JSONObject object = new JSONObject(result);

            BillBean report = new BillBean();
            report.setUnpaid_expenses(reply.getUnpaid_expenses());
            list = new ArrayList<>();

            // With err_code 10000 and a non-empty result, the entries are copied. With 10000 and
            // an empty result, the field stays as a new BillBean has it. Any other code sets it to
            // null explicitly.
            if (reply.getErr_code().equals("10000")) {
                if (reply.getResult() != null && reply.getResult().size() > 0) {
                    report.setResult(reply.getResult());
                }
            } else {
                report.setResult(null);
            }
            list.add(report);


        } catch (Exception e) {
            e.printStackTrace();
            list = null;

        }
        return list;
    }
}
