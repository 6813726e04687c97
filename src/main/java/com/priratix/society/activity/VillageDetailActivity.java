/*
 * Shows one community notice, chosen by the "pid" extra, in the detail layout of
 * NoticeDetailActivity. initData posts a news request with type 0 for the stored uid and biotopeId
 * on the normal thread pool. It then scans the returned list for the entry whose id equals pid and
 * passes that entry's title, add time and content to show, or null when nothing matches.
 */
package com.priratix.society.activity;

import com.priratix.society.R;
import com.priratix.society.bean.VillageBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.VillageProtocol2;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 小区通知详情（extra "pid"），从小区通知列表 news type 0 中取出该条
 */
public class VillageDetailActivity extends NoticeDetailActivity {

    private String pid;

    @Override
    public void initView() {
        initView(R.layout.activity_noticedetail, "小区通知");
        // Read in initView, which BaseActivity.onCreate runs before initData, so pid is set before
        // the list is searched.
        pid = getIntent().getStringExtra("pid");
    }

    @Override
    public void initData() {
        // The request is built and sent only when UIUtils.net() returns false; otherwise initData
        // does nothing and show is never called.
        if (!UIUtils.net()) {
            String token = Utils.getToken("news");
            String cache_token = Utils.getValue("cache_token");
            final String url = "https://community.example/index.php?g=Platform&m=API&a=news&token=" + token + "&cache_token=" + cache_token;
            final RequestParams params = new RequestParams();
            params.addBodyParameter("uid", Utils.getValue("uid"));
            params.addBodyParameter("type", "0");
            params.addBodyParameter("biotope_id", Utils.getValue("biotopeId"));
            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                @Override
                public void run() {
                    new VillageProtocol2().load(url, params, new VillageProtocol2.Callback() {
                        @Override
                        public void callback(List<VillageBean> list) {
                            VillageBean found = null;
                            if (list != null) {
                                // The loop does not stop at a match, so if several entries share
                                // the id, the last one is shown.
                                for (VillageBean bean : list) {
                                    if (bean.getId().equals(pid)) {
                                        found = bean;
                                    }
                                }
                            }
                            // show gets null both when the list is null and when no id matches;
                            // otherwise the array order is title, add time, content.
                            show(found == null ? null : new String[]{found.getTitle(), found.getAdd_time(), found.getContent()});
                        }
                    });
                }
            });
        }
    }
}
