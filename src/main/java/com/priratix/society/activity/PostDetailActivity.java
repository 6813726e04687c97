package com.priratix.society.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.bean.PropertyBean;
import com.priratix.society.factory.ThreadPoolFactory;
import com.priratix.society.protocol.PropertyProtocol;
import com.priratix.society.utils.UIUtils;
import com.priratix.society.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 物业公告详情（extra "pid"），从物业通知列表 getInfoList 中取出该条
 */
public class PostDetailActivity extends BaseActivity {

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
        mTitle.setText("物业公告");
        pid = getIntent().getStringExtra("pid");
    }

    @Override
    public void initData() {
        if (!UIUtils.net()) {
            String token = Utils.getToken("getInfoList");
            String cache_token = Utils.getValue("cache_token");
            final String url = "http://community.example/index.php?g=Platform&m=API&a=getInfoList&token=" + token + "&cache_token=" + cache_token;
            final RequestParams params = new RequestParams();
            params.addBodyParameter("uid", Utils.getValue("uid"));
            params.addBodyParameter("biotope_id", Utils.getValue("biotopeId"));
            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                @Override
                public void run() {
                    List<PropertyBean> list = new PropertyProtocol().load(url, params);
                    PropertyBean found = null;
                    if (list != null) {
                        for (PropertyBean bean : list) {
                            if (bean.getId().equals(pid)) {
                                found = bean;
                            }
                        }
                    }
                    final PropertyBean bean = found;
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
            });
        }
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
