/*
 * Stand-in for the SDK core's toasts (com.luyousdk.core.utils): shown on the main thread from any
 * thread.
 */
package com.luyousdk.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(final Context context, final CharSequence text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getText(resId), duration);
    }
}
