package com.ixsatro.luyou.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatro.luyou.sdk.activity.RecordVideoListActivity;
import com.ixsatro.luyou.sdk.activity.SettingActivity;
import com.ixsatro.luyou.sdk.activity.ShareActivity;
import com.ixsatro.luyou.sdk.ui.R;
import com.luyousdk.core.LYCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordVideoListActivityTest extends AppTestSupport {

    private ActivityController<RecordVideoListActivity> controller;
    private ListView list;
    private File older;
    private File newer;

    private void openList() throws Exception {
        older = recording("older.mp4", 1000, 1_600_000_000_000L);
        newer = recording("newer.mp4", 2000, 1_700_000_000_000L);
        controller = Robolectric.buildActivity(RecordVideoListActivity.class).setup();
        list = controller.get().findViewById(R.id.video_list);
        waitFor(() -> list.getChildCount() == 2);
    }

    private View row(int position) {
        return list.getChildAt(position);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.video_name)).getText().toString();
    }

    @Test
    public void listShowsRecordingsNewestFirst() throws Exception {
        recording("partial.mp4.tmp", 10, 1_650_000_000_000L);
        File strayThumb = recording("newer.jpg", 10, 1_650_000_000_000L);
        openList();
        assertEquals("newer.mp4", name(row(0)));
        assertEquals("older.mp4", name(row(1)));
        assertEquals("00:00", ((TextView) row(0).findViewById(R.id.video_duration)).getText().toString());
        assertFalse(strayThumb.exists());

        click(controller.get().getWindow().getDecorView(), R.id.right_btn);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        click(controller.get().getWindow().getDecorView(), R.id.title_back_btn);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void renameChecksTheNameThenRenamesTheFile() throws Exception {
        openList();
        click(row(1), R.id.rename_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.rename_dialog_input_edit);
        assertEquals("older", input.getText().toString());

        input.setText("  ");
        click(dialog.getWindow().getDecorView(), R.id.rename_dialog_confirm_btn);
        assertEquals(app.getString(R.string.input_file_name_tips), lastToast());
        assertTrue(dialog.isShowing());

        input.setText("newer");
        click(dialog.getWindow().getDecorView(), R.id.rename_dialog_confirm_btn);
        assertEquals("newer.mp4文件已经存在", lastToast());
        assertTrue(older.exists());

        File arrived = recording("arrived.mp4", 500, 1_650_000_000_000L);
        click(row(1), R.id.rename_btn);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_dialog_input_edit)).setText("arrived");
        click(dialog.getWindow().getDecorView(), R.id.rename_dialog_confirm_btn);
        assertEquals("arrived.mp4文件已经存在", lastToast());
        assertTrue(older.exists());
        assertEquals(500, arrived.length());

        click(row(1), R.id.rename_btn);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_dialog_input_edit)).setText("best run");
        click(dialog.getWindow().getDecorView(), R.id.rename_dialog_confirm_btn);
        assertFalse(dialog.isShowing());
        assertFalse(older.exists());
        assertTrue(new File(recordings, "best run.mp4").exists());
        controller.pause().resume();
        waitFor(() -> name(row(1)).equals("best run.mp4"));
    }

    /** MediaStore while a video is not yet scanned: a row whose columns are all null. */
    public static class UnscannedMedia extends ContentProvider {
        static final List<Cursor> cursors = new CopyOnWriteArrayList<>();

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[projection.length]);
            cursors.add(cursor);
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void unscannedVideoShowsNoDurationAndItsLookupsCloseTheirCursors() throws Exception {
        UnscannedMedia.cursors.clear();
        Robolectric.buildContentProvider(UnscannedMedia.class).create(MediaStore.AUTHORITY);
        recording("unscanned.mp4", 1000, 1_600_000_000_000L);
        controller = Robolectric.buildActivity(RecordVideoListActivity.class).setup();
        list = controller.get().findViewById(R.id.video_list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("00:00", ((TextView) row(0).findViewById(R.id.video_duration)).getText().toString());
        waitFor(() -> UnscannedMedia.cursors.size() >= 2 && UnscannedMedia.cursors.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void deleteRemovesFileAndRowUnlessUploading() throws Exception {
        openList();
        HeldUpload held = new HeldUpload();
        LYCore.getShareManager().addShareListener(held);
        LYCore.getShareManager().publishVideo(md5(newer), newer.getPath(), "t", "d");
        held.awaitHeld();
        Dialog before = ShadowDialog.getLatestDialog();
        click(row(0), R.id.delete_btn);
        assertEquals("当前文件正在上传，请在上传完毕后删除！", lastToast());
        assertTrue(newer.exists());
        held.release.countDown();

        click(row(1), R.id.delete_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(before, dialog);
        click(dialog.getWindow().getDecorView(), R.id.delete_dialog_confirm_btn);
        assertFalse(older.exists());
        assertEquals(app.getString(R.string.delete_successful), lastToast());
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("newer.mp4", name(row(0)));
    }

    @Test
    public void playStartsAVideoViewer() throws Exception {
        openList();
        click(row(0), R.id.play_btn);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(newer), intent.getData());
        assertEquals("video/mp4", intent.getType());
    }

    @Test
    public void shareOpensTheShareScreenForTheRow() throws Exception {
        openList();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        click(row(1), R.id.share_btn);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(older.getPath(), intent.getStringExtra("videopath"));
    }
}
