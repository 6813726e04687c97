/*
 * Shared base for detail screens that show a title, a date and a body under a title bar. A
 * subclass calls initView(layout, title) from its own initView, fetches its data on a worker
 * thread and passes the three strings to show, which moves the update onto the main thread.
 */
package com.priratix.society.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratix.society.R;
import com.priratix.society.base.BaseActivity;
import com.priratix.society.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Base of the notice and news detail screens: title bar with back button, title, date and content.
 */
public abstract class NoticeDetailActivity extends BaseActivity {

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

    /**
     * The layout must hold every injected id, since inject runs right after setContentView and the
     * fields are then used unchecked.
     */
    protected void initView(int layout, String title) {
        setContentView(layout);
        ViewUtils.inject(this);
        mTitle.setText(title);
    }

    /**
     * Shows {title, date, content} on the UI thread; null (nothing found) toasts 没有内容.
     */
    protected void show(final String[] texts) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (texts == null) {
                    UIUtils.toast("没有内容");
                } else {
                    // The array must hold at least three entries, in the order title, date,
                    // content.
                    mNoticeTitle.setText(texts[0]);
                    mNoticeDate.setText(texts[1]);
                    mNoticeContent.setText(texts[2]);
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
