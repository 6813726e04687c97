/*
 * Sets up a list screen with a title and back button, whose rows come from VisitorPassHolder
 * through a VisiterCodeAdapter subclass. ShareSDK is initialised in init. The XListView has
 * pull-to-refresh and load-more switched off, and the adapter is created with a null data list.
 */
package com.priratix.society.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.priratix.society.R;
import com.priratix.society.adapter.VisiterCodeAdapter;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.base.BaseHolder;
import com.priratix.society.bean.VisitorPassBean;
import com.priratix.society.holder.VisitorPassHolder;
import com.priratix.society.view.me.maxwin.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class VisitorPassActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView  mTitle;

    @ViewInject(R.id.iv_backout)
    private ImageView mBack;

    @ViewInject(R.id.xlv_visitorpass)
    private XListView mXListView;

    @Override
    public void init() {
        ShareSDK.initSDK(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_visitorpass);
        ViewUtils.inject(this);

        mTitle.setText("访客通行");
        // With both pull gestures disabled, the list offers neither pull-to-refresh nor load-more.
        mXListView.setPullRefreshEnable(false);
        mXListView.setPullLoadEnable(false);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitorPassActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        // Passing null as the data source leaves the row content to VisiterCodeAdapter and the
        // holder it gets from getSpecialHolder.
        mXListView.setAdapter(new VisitorPassAdapter(mXListView, null));
    }

    private class VisitorPassAdapter extends VisiterCodeAdapter<VisitorPassBean> {
        public VisitorPassAdapter(AbsListView absListView, List<VisitorPassBean> dataSource) {
            super(absListView, dataSource);
        }

        @Override
        public BaseHolder<VisitorPassBean> getSpecialHolder() {
            return new VisitorPassHolder();
        }
    }
}
