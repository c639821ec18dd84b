/*
 * Stand-in for the SDK core's entry point (com.luyousdk.core), which no registry serves. Written
 * from this project's callers: only the members they use, doing the work on this device.
 */
package com.luyousdk.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.luyousdk.core.utils.PreferencesUtils;

public class LYCore {

    public static Context context;

    private static Authorizer authorizer;
    private static ShareManager shareManager;

    public static void setAppToken(Context c, String appId, String appKey) {
        PreferencesUtils.get(c).edit().putString(PreferencesUtils.APP_ID, appId)
                .putString(PreferencesUtils.APP_KEY, appKey).commit();
    }

    public static void setChannel(Context c, String channelId, String channelKey) {
        PreferencesUtils.get(c).edit().putString(PreferencesUtils.CHANNEL_ID, channelId)
                .putString(PreferencesUtils.CHANNEL_KEY, channelKey).commit();
    }

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    public static synchronized Authorizer getAuthorizer() {
        if (authorizer == null) {
            authorizer = new Authorizer();
        }
        return authorizer;
    }

    public static synchronized ShareManager getShareManager() {
        if (shareManager == null) {
            shareManager = new ShareManager();
        }
        return shareManager;
    }

    /** The recordings of this app: the folder that a renamed recording is written to. */
    public static String getDefaultDir() {
        return RecordConfig.DEFAULT_PATH + context.getPackageName();
    }

    public static class Recorder {

        /** Ultra-high definition needs a screen whose shorter side holds 1080 pixels. */
        public static boolean isHDSupported() {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            return Math.min(metrics.widthPixels, metrics.heightPixels) >= 1080;
        }
    }

    public static class Sharer {

        /** Upload events of every video, named by the MD5 of its contents. */
        public interface SharerListener {
            void onUploadPreparing(String videoId);

            void onUploadPrepared(String videoId, String shareUrl);

            void onUploadStarted(String videoId);

            void onUploadProgress(String videoId, float progress);

            void onUploadCompleted(String videoId);

            void onUploadPaused(String videoId);

            void onUploadFailed(String videoId, int errorCode, String errorMsg);
        }
    }
}
