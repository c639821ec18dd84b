/*
 * Stand-in for the image cache library's string helper (cn.trinea.android.common), which no
 * registry serves.
 */
package cn.trinea.android.common.util;

public class StringUtils {

    /** Null-safe equality. */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
