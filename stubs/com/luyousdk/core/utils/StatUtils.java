/*
 * Stand-in for the SDK core's analytics (com.luyousdk.core.utils): no analytics service is
 * reached, each event is only logged.
 */
package com.luyousdk.core.utils;

import android.content.Context;

public class StatUtils {

    private static final String TAG = "StatUtils";

    public static void onResume(Context context) {
        LogUtils.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        LogUtils.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        LogUtils.d(TAG, "event " + eventId + " " + label);
    }
}
