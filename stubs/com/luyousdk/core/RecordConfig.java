/*
 * Stand-in for the SDK core's recording settings (com.luyousdk.core), kept in preferences.
 */
package com.luyousdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.luyousdk.core.utils.PreferencesUtils;

public class RecordConfig {

    /** Parent of each app's recordings folder, beside the other ixsatro folders. */
    public static final String DEFAULT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/ixsatro/video/";

    private static final String VIDEO_QUALITY = "video_quality";
    private static final String AUDIO_ENABLE = "audio_enable";

    /** One of fd, sd, hd, uhd. */
    public String videoQuality;
    public boolean audioEnable;

    public static RecordConfig getConfig(Context c) {
        SharedPreferences sp = PreferencesUtils.get(c);
        RecordConfig config = new RecordConfig();
        config.videoQuality = sp.getString(VIDEO_QUALITY, "hd");
        config.audioEnable = sp.getBoolean(AUDIO_ENABLE, true);
        return config;
    }

    public void saveConfig(Context c) {
        PreferencesUtils.get(c).edit().putString(VIDEO_QUALITY, videoQuality)
                .putBoolean(AUDIO_ENABLE, audioEnable).commit();
    }
}
