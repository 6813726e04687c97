package com.priratix.society.utils;

import android.util.Log;

/**
 * Error-level log lines; a null message is logged as "null".
 */
public class LogUtils {

    private static final String TAG = "society";

    public static void e(String msg) {
        // String.valueOf turns null into "null". Log would otherwise throw on a null message.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
