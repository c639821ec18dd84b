/*
 * Stand-in for the SDK core's time format (com.luyousdk.core.utils).
 */
package com.luyousdk.core.utils;

import java.util.Locale;

public class DateUtil {

    /** Milliseconds as minutes and seconds, "mm:ss". */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
