/*
 * Stand-in for the SDK core's logging (com.luyousdk.core.utils), on android.util.Log.
 */
package com.luyousdk.core.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "luyou";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
