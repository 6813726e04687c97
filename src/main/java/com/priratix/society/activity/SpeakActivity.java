/*
 * Static page about the visual intercom: initView loads the layout, injects the two views, sets
 * the title and makes the back arrow finish the activity.
 */
package com.priratix.society.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/***
 *  关于可视对讲
 * */
public class SpeakActivity extends BaseActivity {
    @ViewInject(R.id.iv_backout)
    private ImageView mBack;

    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @Override
    public void initView() {
        setContentView(R.layout.activity_speak);
        ViewUtils.inject(this);

        mTitle.setText("关于可视对讲");
        // The back arrow simply ends this activity.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
