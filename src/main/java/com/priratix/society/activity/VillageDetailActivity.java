package com.priratix.society.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.bean.VillageBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.VillageProtocol2;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 小区通知详情（extra "pid"），从小区通知列表 news type 0 中取出该条
 */
public class VillageDetailActivity extends BaseActivity {

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.tv_noticetitle)
    private TextView mNoticeTitle;
    @ViewInject(R.id.tv_noticedate)
    private TextView mNoticeDate;
    @ViewInject(R.id.tv_noticecontent)
    private TextView mNoticeContent;

    private String pid;

    @Override
    public void initView() {
        setContentView(R.layout.activity_noticedetail);
        ViewUtils.inject(this);
        mTitle.setText("小区通知");
        pid = getIntent().getStringExtra("pid");
    }

    @Override
    public void initData() {
        if (!UIUtils.net()) {
            String token = Utils.getToken("news");
            String cache_token = Utils.getValue("cache_token");
            final String url = "http://community.example/index.php?g=Platform&m=API&a=news&token=" + token + "&cache_token=" + cache_token;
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
                                for (VillageBean bean : list) {
                                    if (bean.getId().equals(pid)) {
                                        found = bean;
                                    }
                                }
                            }
                            show(found);
                        }
                    });
                }
            });
        }
    }

    private void show(final VillageBean bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bean == null) {
                    UIUtils.toast("没有内容");
                } else {
                    mNoticeTitle.setText(bean.getTitle());
                    mNoticeDate.setText(bean.getAdd_time());
                    mNoticeContent.setText(bean.getContent());
                }
            }
        });
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
