/*
 * Stores and reads one boolean share-permission flag in the app's default SharedPreferences. Both
 * methods open the preferences lazily on first use and cache them in a field, so either method may
 * be called first.
 */
package com.ixsatro.luyou.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtils {

    private SharedPreferences sharedPreferences;

    private Context mContext;

    public SharedPreferencesUtils(Context mContext) {
        this.mContext = mContext;
    }


    private static final String SHARE_PROTOCOL = "share_protocol";

    public void setSharePermission(boolean sharePermission) {
        if (null == sharedPreferences) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
        SharedPreferences.Editor mEditor = sharedPreferences.edit();
        mEditor.putBoolean(SHARE_PROTOCOL, sharePermission);
        mEditor.commit();//提交修改
    }

    public boolean isSharePermission() {
        if (null == sharedPreferences) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
        // Returns true until setSharePermission has written a value.
        return sharedPreferences.getBoolean(SHARE_PROTOCOL, true);
    }

}
