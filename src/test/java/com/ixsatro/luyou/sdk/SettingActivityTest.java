package com.ixsatro.luyou.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.ixsatro.luyou.sdk.activity.DefinitionActivity;
import com.ixsatro.luyou.sdk.activity.LoginActivity;
import com.ixsatro.luyou.sdk.activity.ReplnishActivity;
import com.ixsatro.luyou.sdk.activity.SettingActivity;
import com.ixsatro.luyou.sdk.ui.R;
import com.luyousdk.core.LYCore;
import com.luyousdk.core.RecordConfig;
import com.luyousdk.core.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends AppTestSupport {

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String startedClass(SettingActivity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void nameRowSignsInAGuestWhoCanCompleteTheAccount() throws Exception {
        SettingActivity screen = open();
        View replenish = screen.findViewById(R.id.replenish_info);
        assertEquals(View.GONE, replenish.getVisibility());
        screen.findViewById(R.id.user_name_layout).performClick();
        waitFor(() -> replenish.getVisibility() == View.VISIBLE);
        String uid = String.valueOf(LYCore.getAuthorizer().getUser().getUid());
        assertEquals(uid, ((TextView) screen.findViewById(R.id.user_name)).getText().toString());

        screen.findViewById(R.id.user_name_layout).performClick();
        assertEquals(ReplnishActivity.class.getName(), startedClass(screen));
        replenish.performClick();
        assertEquals(ReplnishActivity.class.getName(), startedClass(screen));
        screen.findViewById(R.id.switch_user).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(screen));
        screen.findViewById(R.id.set_definition).performClick();
        assertEquals(DefinitionActivity.class.getName(), startedClass(screen));
    }

    @Test
    public void togglesAreSavedAndReadBack() {
        SettingActivity screen = open();
        assertFalse(screen.findViewById(R.id.open_wifi_upload).isSelected());
        assertTrue(screen.findViewById(R.id.open_audio_switch).isSelected());
        screen.findViewById(R.id.open_wifi_upload).performClick();
        screen.findViewById(R.id.open_audio_switch).performClick();
        assertTrue(PreferencesUtils.isNotWifiCanUpload(app));
        assertFalse(RecordConfig.getConfig(app).audioEnable);

        screen = open();
        assertTrue(screen.findViewById(R.id.open_wifi_upload).isSelected());
        assertFalse(screen.findViewById(R.id.open_audio_switch).isSelected());
    }
}
