/*
 * Shows one system notice chosen by the "id" extra. Such a notice may come from either of two
 * lists, so the worker thread first loads the system_list feed and, only if the id is not there,
 * the news feed of type 1 for the stored room. The first match is passed to show, and no match in
 * both gives the no-content toast.
 */
package com.priratix.society.activity;

import com.priratix.society.R;
import com.priratix.society.bean.SystemBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.SystemProtocol2;
import com.priratix.society.protocol.SystemProtocol3;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 系统通知详情（extra "id"），从系统通知列表中取出该条
 */
public class SystemDetailActivity extends NoticeDetailActivity {

    private String id;

    @Override
    public void initView() {
        initView(R.layout.activity_noticedetail, "系统通知");
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void initData() {
        if (!UIUtils.net()) {
            String cache_token = Utils.getValue("cache_token");
            // 首页滚动通知来自 system_list，消息中心的系统通知来自 news type 1
            final String url3 = "https://community.example/index.php?g=Platform&m=API&a=system_list&token="
                    + Utils.getToken("system_list") + "&cache_token=" + cache_token;
            // Both requests are built up front on the main thread, so the stored uid, room and
            // cache token are read once before the worker starts.
            final RequestParams params3 = new RequestParams();
            params3.addBodyParameter("uid", Utils.getValue("uid"));
            params3.addBodyParameter("type", "1");
            final String url2 = "https://platform.example/index.php?g=Platform&m=API&a=news&token="
                    + Utils.getToken("news") + "&cache_token=" + cache_token;
            final RequestParams params2 = new RequestParams();
            params2.addBodyParameter("uid", Utils.getValue("uid"));
            params2.addBodyParameter("type", "1");
            params2.addBodyParameter("room_id", Utils.getValue("room_id"));
            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                @Override
                public void run() {
                    // the lists are taken from the return values
                    SystemBean found = find(new SystemProtocol3().load(url3, params3, new SystemProtocol3.Callback() {
                        @Override
                        public void callback(List<SystemBean> list) {
                        }
                    }));
                    // The second request is sent only on a miss, so a hit in the first list costs
                    // one round trip.
                    if (found == null) {
                        found = find(new SystemProtocol2().load(url2, params2, new SystemProtocol2.Callback() {
                            @Override
                            public void callback(List<SystemBean> list) {
                            }
                        }));
                    }
                    show(found == null ? null : new String[]{found.getTitle(), found.getAdd_time(), found.getContent()});
                }
            });
        }
    }

    private SystemBean find(List<SystemBean> list) {
        if (list != null) {
            for (SystemBean bean : list) {
                // Prefixing "" turns the bean's id into a string whatever its type, so an id of 12
                // matches the extra "12". A null extra never matches, so the lookup returns null.
                if (("" + bean.getId()).equals(id)) {
                    return bean;
                }
            }
        }
        return null;
    }
}
