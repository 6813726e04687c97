package com.priratix.society;

import android.os.Handler;

import com.dh.bluetoothlock.libtest.DemoApp;
import com.priratix.society.utils.UIUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's Application: the lock SDK start of DemoApp, then the context for UIUtils and Utils,
 * the chat helper and push.
 */
public class SocietyApplication extends DemoApp {

    @Override
    public void onCreate() {
        // DemoApp's start runs first.
        super.onCreate();
        // Created in onCreate, so the Handler and the id are those of the main thread, before the
        // helpers below run.
        UIUtils.init(this, new Handler(), Thread.currentThread().getId());
        DemoHelper.getInstance().init(this);
        JPushInterface.init(this);
    }
}
