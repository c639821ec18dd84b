/*
 * Stand-in for the SDK core's device helpers (com.luyousdk.core.utils): network state, keyboard,
 * storage, sizes and video frames, all from the Android framework.
 */
package com.luyousdk.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AndroidUtils {

    private static final String TAG = "AndroidUtils";

    public static boolean isConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The text's width in half-width units: a CJK character counts 2, any other 1. */
    public static int calcTextSize(String text) {
        int size = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            size += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
        }
        return size;
    }

    /**
     * Writes a frame of the video beside it as a .jpg, scaled down when micro, and returns the
     * .jpg's path; the .jpg is not written when the video has no frame to give.
     */
    public static String createVideoThumbnail(String videoPath, boolean micro) {
        String imagePath = videoPath.replace(".mp4", ".jpg");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                if (micro) {
                    frame = Bitmap.createScaledBitmap(frame, 96, 96 * frame.getHeight() / frame.getWidth(), true);
                }
                try (OutputStream out = new FileOutputStream(imagePath)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
        } catch (RuntimeException | IOException e) {
            LogUtils.e(TAG, "thumbnail of " + videoPath + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                LogUtils.e(TAG, "release: " + e);
            }
        }
        return imagePath;
    }

    /** The video's length as "mm:ss", "00:00" when it cannot be read. */
    public static String getMediaDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return DateUtil.formatTime(duration == null ? 0 : Long.parseLong(duration));
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "duration of " + path + ": " + e);
            return DateUtil.formatTime(0);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                LogUtils.e(TAG, "release: " + e);
            }
        }
    }
}
