/*
 * Shows one property notice. It loads the whole getInfoList for the stored uid and estate id,
 * picks the entry whose id equals the "pid" extra, and hands its title, add time and content to
 * show.
 */
package com.priratix.society.activity;

import com.priratix.society.R;
import com.priratix.society.bean.PropertyBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.PropertyProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 物业公告详情（extra "pid"），从物业通知列表 getInfoList 中取出该条
 */
public class PostDetailActivity extends NoticeDetailActivity {

    private String pid;

    @Override
    public void initView() {
        initView(R.layout.activity_noticedetail, "物业公告");
        // pid is read here, before initData starts the lookup that compares against it.
        pid = getIntent().getStringExtra("pid");
    }

    @Override
    public void initData() {
        // Loading happens only when UIUtils.net() returns false.
        if (!UIUtils.net()) {
            String token = Utils.getToken("getInfoList");
            String cache_token = Utils.getValue("cache_token");
            final String url = "https://community.example/index.php?g=Platform&m=API&a=getInfoList&token=" + token + "&cache_token=" + cache_token;
            final RequestParams params = new RequestParams();
            params.addBodyParameter("uid", Utils.getValue("uid"));
            params.addBodyParameter("biotope_id", Utils.getValue("biotopeId"));
            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                @Override
                public void run() {
                    List<PropertyBean> list = new PropertyProtocol().load(url, params);
                    PropertyBean found = null;
                    // A null list or no match leaves found null, which show turns into the
                    // no-content toast. The loop does not stop at a match, so if two entries
                    // shared the id the last would be shown.
                    if (list != null) {
                        for (PropertyBean bean : list) {
                            if (bean.getId().equals(pid)) {
                                found = bean;
                            }
                        }
                    }
                    show(found == null ? null : new String[]{found.getTitle(), found.getAdd_time(), found.getContent()});
                }
            });
        }
    }
}
