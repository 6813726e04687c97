/*
 * Keeps the application context, the main-thread handler and the main-thread id in static fields
 * for use anywhere in the app. init must run before any other method, because every method here
 * reads these fields. The toast helper goes through runOnUiThread, so it works from pool threads
 * too.
 */
package com.priratix.society.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

/**
 * App-wide UI helpers; the Application hands over its context and main-thread handler at start.
 */
public class UIUtils {

    private static Context mContext;
    private static Handler mMainThreadHandler;
    private static long mMainThreadId;

    public static void init(Context context, Handler mainThreadHandler, long mainThreadId) {
        mContext = context;
        mMainThreadHandler = mainThreadHandler;
        mMainThreadId = mainThreadId;
    }

    public static Context getContext() {
        return mContext;
    }

    public static View inflate(int resId) {
        return View.inflate(mContext, resId, null);
    }

    /**
     * Runs the task on the main thread: at once when already there, else posted.
     */
    public static void runOnUiThread(Runnable task) {
        // A matching thread id means the task runs synchronously before this returns; otherwise it
        // only queues on the main thread.
        if (Thread.currentThread().getId() == mMainThreadId) {
            task.run();
        } else {
            mMainThreadHandler.post(task);
        }
    }

    public static void toast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * True when there is NO network; it then tells the user so.
     */
    public static boolean net() {
        if (!isNetworkAvailable(mContext)) {
            // Returning true on failure means callers stop whenever net() is true; the user has
            // already been told.
            toast("请检查您的网络");
            return true;
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives a null info, which is counted as offline.
        return info != null && info.isConnected();
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static int dip2Px(int dip) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 10 dip at density 1.5 gives 15.5, truncated to 15; 3 dip
        // at density 2.75 gives 8.75, so 8.
        return (int) (dip * density + 0.5f);
    }
}
