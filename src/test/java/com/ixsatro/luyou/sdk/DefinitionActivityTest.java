package com.ixsatro.luyou.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioGroup;

import com.ixsatro.luyou.sdk.activity.DefinitionActivity;
import com.ixsatro.luyou.sdk.ui.R;
import com.luyousdk.core.RecordConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class DefinitionActivityTest extends AppTestSupport {

    private DefinitionActivity openWithQuality(String quality) {
        RecordConfig config = RecordConfig.getConfig(app);
        config.videoQuality = quality;
        config.saveConfig(app);
        return Robolectric.buildActivity(DefinitionActivity.class).setup().get();
    }

    @Test
    public void savedQualityIsCheckedAndAPickIsSaved() {
        DefinitionActivity screen = openWithQuality("sd");
        RadioGroup group = screen.findViewById(R.id.quality_group);
        assertEquals(R.id.rec_sd, group.getCheckedRadioButtonId());
        assertEquals(View.GONE, screen.findViewById(R.id.rec_uhd).getVisibility());

        screen.findViewById(R.id.rec_fd).performClick();
        assertEquals("fd", RecordConfig.getConfig(app).videoQuality);
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void ultraHighIsOfferedOnAFullHdScreen() {
        DefinitionActivity screen = openWithQuality("uhd");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rec_uhd).getVisibility());
        assertEquals(R.id.rec_uhd, ((RadioGroup) screen.findViewById(R.id.quality_group)).getCheckedRadioButtonId());
    }
}
