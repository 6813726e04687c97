package com.priratix.society.base;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.priratix.society.activity.MPermissionsActivity;
import com.priratix.society.utils.UIUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the app's screens: onCreate runs init, initView, initActionBar, initData and initListener
 * in that order.
 */
public class BaseActivity extends MPermissionsActivity {

    // every live screen, for exit()
    private static final List<BaseActivity> mActivities = new CopyOnWriteArrayList<>();

    // the screens of the community selection chain, closed together by selectexit()
    public static List<ActionBarActivity> selectActivities = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so exit() also reaches a screen that is still running its init steps.
        mActivities.add(this);
        init();
        // initView runs before initData and initListener, so those steps can use the views it
        // finds. For example, VideoCallActivity sets its listeners on buttons found in initView.
        initView();
        initActionBar();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        mActivities.remove(this);
        // Also leaves the selection chain, so that list never holds a destroyed screen.
        selectActivities.remove(this);
        super.onDestroy();
    }

    public void init() {
    }

    public void initView() {
    }

    public void initActionBar() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    /**
     * Finishes every open screen; the process keeps running.
     */
    public static void exit() {
        // The copy-on-write list lets this loop go on while finished screens remove themselves in
        // onDestroy.
        for (BaseActivity activity : mActivities) {
            activity.finish();
        }
        mActivities.clear();
    }

    /**
     * Finishes the selection chain; may be called from any thread.
     */
    public static void selectexit() {
        // Posted to the UI thread, so callers on worker threads need not switch threads
        // themselves.
        UIUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only screens that were added to selectActivities are closed; the rest of the
                // stack stays.
                for (ActionBarActivity activity : selectActivities) {
                    activity.finish();
                }
                selectActivities.clear();
            }
        });
    }
}
