package com.ixsatro.luyou.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatro.luyou.sdk.ui.R;
import com.luyousdk.core.LYCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The host's part, not a test: starts the app on a Robolectric device as Android would, after
 * placing the .mp4 files of the folder named by -Dvideos in the device's recordings folder, and
 * prints the rows that the launcher screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LYCore.initialize(app);
        File recordings = new File(LYCore.getDefaultDir());
        recordings.mkdirs();
        File[] videos = new File(System.getProperty("videos", ".")).listFiles((dir, name) -> name.endsWith(".mp4"));
        for (File video : videos == null ? new File[0] : videos) {
            Files.copy(video.toPath(), new File(recordings, video.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.COPY_ATTRIBUTES);
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
        launch.setComponent(new ComponentName(launcher.packageName, launcher.name));
        Class<? extends Activity> type = Class.forName(launcher.name).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, launch).setup().get();

        ListView list = screen.findViewById(R.id.video_list);
        long end = System.currentTimeMillis() + (videos == null || videos.length == 0 ? 1000 : 10000);
        while (list.getChildCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println(launcher.name + " shows " + list.getChildCount() + " recordings:");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.video_name)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.video_duration)).getText());
        }
    }
}
