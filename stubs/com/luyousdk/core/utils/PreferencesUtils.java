/*
 * Stand-in for the SDK core's preferences (com.luyousdk.core.utils): the app and channel ids that
 * LYCore keeps, and the upload-without-WiFi setting.
 */
package com.luyousdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    public static final String APP_ID = "app_id";
    public static final String APP_KEY = "app_key";
    public static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_KEY = "channel_key";
    private static final String NOT_WIFI_CAN_UPLOAD = "not_wifi_can_upload";

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("luyou_sdk", Context.MODE_PRIVATE);
    }

    public static String getAppId(Context context) {
        return get(context).getString(APP_ID, "");
    }

    public static String getChannelId(Context context) {
        return get(context).getString(CHANNEL_ID, "");
    }

    public static boolean isNotWifiCanUpload(Context context) {
        return get(context).getBoolean(NOT_WIFI_CAN_UPLOAD, false);
    }

    public static void setNotWifiCanUpload(Context context, boolean canUpload) {
        get(context).edit().putBoolean(NOT_WIFI_CAN_UPLOAD, canUpload).commit();
    }
}
