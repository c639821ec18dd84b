/*
 * Stand-in for the SDK core's error messages (com.luyousdk.core): the codes that the stand-in
 * Authorizer throws and the stand-in ShareManager reports, with a plain message for any other.
 */
package com.luyousdk.core;

import android.content.Context;

public class ErrorCode {

    public static final int AUTH_NO_SUCH_USER = 100;
    public static final int AUTH_WRONG_PASSWORD = 101;
    public static final int AUTH_USERNAME_TAKEN = 102;

    public static final int SHARE_FILE_UNREADABLE = 1;
    public static final int SHARE_IO_ERROR = 2;

    public static String getCodeMsg(Context context, int code) {
        return "请求失败，错误码 " + code;
    }

    public static String getAuthErrorMsg(Context context, int code) {
        switch (code) {
        case AUTH_NO_SUCH_USER:
            return "用户不存在";
        case AUTH_WRONG_PASSWORD:
            return "密码错误";
        case AUTH_USERNAME_TAKEN:
            return "用户名已被使用";
        default:
            return getCodeMsg(context, code);
        }
    }

    public static String getShareErrorMsg(Context context, int code) {
        switch (code) {
        case SHARE_FILE_UNREADABLE:
            return "视频文件不存在或无法读取";
        case SHARE_IO_ERROR:
            return "上传中断，请重新上传";
        default:
            return getCodeMsg(context, code);
        }
    }
}
