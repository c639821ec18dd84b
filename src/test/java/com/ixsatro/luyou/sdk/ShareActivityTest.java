package com.ixsatro.luyou.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ixsatro.luyou.sdk.activity.ShareActivity;
import com.ixsatro.luyou.sdk.ui.R;
import com.luyousdk.core.Constants;
import com.luyousdk.core.LYCore;
import com.luyousdk.core.ShareManager;
import com.luyousdk.core.ShareType;
import com.luyousdk.core.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class ShareActivityTest extends AppTestSupport {

    private static final String QQ = "com.tencent.mobileqq";
    private static final String QQ_ACTIVITY = "com.tencent.mobileqq.activity.JumpActivity";

    private File video;
    private ShareActivity screen;
    private ShareManager manager;

    private ShareActivity open() {
        Intent intent = new Intent(app, ShareActivity.class).putExtra("videopath", video.getPath());
        screen = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        manager = LYCore.getShareManager();
        return screen;
    }

    private void openWithVideo() throws Exception {
        video = recording("clip01.mp4", 300 * 1024, System.currentTimeMillis());
        open();
    }

    /** The cell of the share table: 0 is the upload logo, then the installed targets. */
    private View cell(int index) {
        TableRow row = (TableRow) ((TableLayout) screen.findViewById(R.id.share_tableLayout)).getChildAt(0);
        return row.getChildAt(index);
    }

    private View top() {
        return ((FrameLayout) screen.findViewById(R.id.top_layout)).getChildAt(0);
    }

    private int status() {
        return manager.getVideoStatus(md5(video));
    }

    @Test
    public void logoUploadsShowingProgressThenSuccess() throws Exception {
        openWithVideo();
        assertEquals("Luyouclip01", ((EditText) screen.findViewById(R.id.vadio_title_edit)).getText().toString());
        HeldUpload held = new HeldUpload();
        manager.addShareListener(held);
        cell(0).performClick();
        held.awaitHeld();
        waitFor(() -> top() != null && top().findViewById(R.id.progressbar_updown) != null);
        held.release.countDown();
        waitFor(() -> status() == ShareType.FINISH.value());
        waitFor(() -> top().findViewById(R.id.progressbar_updown) == null);
        assertNull(top().findViewById(R.id.continue_btn));
        assertEquals("Luyouclip01", manager.getVideoInfo(md5(video)).getTitle());
    }

    @Test
    public void checksRefuseBeforeAnyUpload() throws Exception {
        openWithVideo();
        ((EditText) screen.findViewById(R.id.vadio_title_edit)).setText("");
        cell(0).performClick();
        assertEquals("请输入视频标题", lastToast());

        ((EditText) screen.findViewById(R.id.vadio_title_edit)).setText("mine");
        ((CheckBox) screen.findViewById(R.id.share_protocol)).setChecked(false);
        cell(0).performClick();
        assertEquals("请先勾选同意分享协议", lastToast());

        setNetwork(-1);
        cell(0).performClick();
        assertEquals("当前网络不可用", lastToast());
        assertEquals(-1, status());

        open();
        assertFalse(((CheckBox) screen.findViewById(R.id.share_protocol)).isChecked());
        screen.findViewById(R.id.share_agreement).performClick();
        assertEquals(Constants.WAP_HOST + "/user/reg_agreement",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void mobileDataUploadsOnlyWhenAllowed() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        openWithVideo();
        cell(0).performClick();
        assertEquals("检测到您目前使用的不是wifi网络，如需上传，请在设置中勾选“非WIFI状态下允许上传”", lastToast());
        assertEquals(-1, status());

        PreferencesUtils.setNotWifiCanUpload(app, true);
        cell(0).performClick();
        waitFor(() -> status() == ShareType.FINISH.value());
    }

    @Test
    public void anotherVideosUploadShowsNoWaitDialogHere() throws Exception {
        openWithVideo();
        File other = recording("clip02.mp4", 1024, System.currentTimeMillis());
        manager.publishVideo(md5(other), other.getPath(), "t", "d");
        waitFor(() -> manager.getVideoStatus(md5(other)) == ShareType.FINISH.value());
        lastToast();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void cancelConfirmedPausesTheUploadAndCloses() throws Exception {
        openWithVideo();
        HeldUpload held = new HeldUpload();
        manager.addShareListener(held);
        cell(0).performClick();
        held.awaitHeld();
        waitFor(() -> top() != null && top().findViewById(R.id.cancel_upload) != null);
        top().findViewById(R.id.cancel_upload).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_confirm_btn);
        held.release.countDown();
        waitFor(() -> screen.isFinishing());
        assertEquals(ShareType.PAUSE.value(), status());
        assertFalse(manager.isUploading(md5(video)));
    }

    @Test
    public void failedUploadShowsFailViewAndUploadsAgain() throws Exception {
        openWithVideo();
        File moved = new File(video.getPath() + ".away");
        assertTrue(video.renameTo(moved));
        cell(0).performClick();
        waitFor(() -> top() != null && top().findViewById(R.id.continue_btn) != null);
        assertEquals("视频文件不存在或无法读取", lastToast());

        assertTrue(moved.renameTo(video));
        top().findViewById(R.id.continue_btn).performClick();
        waitFor(() -> status() == ShareType.FINISH.value());
    }

    @Test
    public void chatTargetGetsTheLinkAfterUpload() throws Exception {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = QQ;
        target.activityInfo.name = QQ_ACTIVITY;
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, target);
        openWithVideo();

        cell(1).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertSharesLinkToQQ(shadowOf(screen).getNextStartedActivity());
        waitFor(() -> status() == ShareType.FINISH.value());

        cell(1).performClick();
        assertSharesLinkToQQ(shadowOf(screen).getNextStartedActivity());
    }

    private void assertSharesLinkToQQ(Intent shared) {
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(new ComponentName(QQ, QQ_ACTIVITY), shared.getComponent());
        String link = Constants.WAP_HOST + "/video/" + md5(video);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }
}
