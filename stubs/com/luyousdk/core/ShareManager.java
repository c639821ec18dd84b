/*
 * Stand-in for the SDK core's video uploads (com.luyousdk.core). No video server is reached: an
 * upload reads the file and keeps its copy in a local folder, its share URL built from WAP_HOST
 * and the video's MD5, and reports each step to the listeners from its own thread.
 */
package com.luyousdk.core;

import android.os.Environment;

import com.luyousdk.core.LYCore.Sharer.SharerListener;
import com.luyousdk.core.share.ShareFileInfo;
import com.luyousdk.core.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareManager {

    private static final String TAG = "ShareManager";

    private final Map<String, ShareFileInfo> videos = new ConcurrentHashMap<String, ShareFileInfo>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<String, Upload>();
    private final List<SharerListener> listeners = new CopyOnWriteArrayList<SharerListener>();

    public void addShareListener(SharerListener listener) {
        listeners.add(listener);
    }

    public void removeShareListener(SharerListener listener) {
        listeners.remove(listener);
    }

    public ShareFileInfo getVideoInfo(String md5) {
        return videos.get(md5);
    }

    /** The video's ShareType value, or -1 for a video never published. */
    public int getVideoStatus(String md5) {
        ShareFileInfo info = videos.get(md5);
        return info == null ? -1 : info.getStatus();
    }

    public boolean isUploading(String md5) {
        return uploads.containsKey(md5);
    }

    public void publishVideo(String md5, String path, String title, String description) {
        ShareFileInfo info = videos.get(md5);
        if (info == null) {
            info = new ShareFileInfo();
            videos.put(md5, info);
        }
        if (title != null) {
            info.setTitle(title);
        }
        if (description != null) {
            info.setDescription(description);
        }
        info.setStatus(ShareType.PREING.value());
        Upload upload = new Upload(md5, path, info);
        uploads.put(md5, upload);
        upload.start();
    }

    public void pausePublishVideo(String md5) {
        Upload upload = uploads.get(md5);
        if (upload != null) {
            upload.paused = true;
        }
    }

    private class Upload extends Thread {

        private final String md5;
        private final String path;
        private final ShareFileInfo info;
        volatile boolean paused;

        Upload(String md5, String path, ShareFileInfo info) {
            this.md5 = md5;
            this.path = path;
            this.info = info;
        }

        @Override
        public void run() {
            for (SharerListener l : listeners) {
                l.onUploadPreparing(md5);
            }
            File source = new File(path);
            if (!source.isFile() || !source.canRead()) {
                fail(ErrorCode.SHARE_FILE_UNREADABLE, "cannot read " + path);
                return;
            }
            String shareUrl = Constants.WAP_HOST + "/video/" + md5;
            info.setSharePath(shareUrl);
            info.setStatus(ShareType.PREPARED.value());
            for (SharerListener l : listeners) {
                l.onUploadPrepared(md5, shareUrl);
            }
            info.setStatus(ShareType.STARTUPLOAD.value());
            for (SharerListener l : listeners) {
                l.onUploadStarted(md5);
            }
            File folder = new File(Environment.getExternalStorageDirectory(), "ixsatro/.upload");
            File copy = new File(folder, md5 + ".mp4");
            long total = source.length();
            long sent = 0;
            folder.mkdirs();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while (!paused && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    info.setStatus(ShareType.PROGRESS.value());
                    for (SharerListener l : listeners) {
                        l.onUploadProgress(md5, sent * 100f / total);
                    }
                }
            } catch (IOException e) {
                LogUtils.e(TAG, "upload " + path + ": " + e);
                copy.delete();
                fail(ErrorCode.SHARE_IO_ERROR, e.getMessage());
                return;
            }
            uploads.remove(md5);
            if (paused) {
                copy.delete();
                info.setStatus(ShareType.PAUSE.value());
                for (SharerListener l : listeners) {
                    l.onUploadPaused(md5);
                }
            } else {
                info.setStatus(ShareType.FINISH.value());
                for (SharerListener l : listeners) {
                    l.onUploadCompleted(md5);
                }
            }
        }

        private void fail(int code, String message) {
            uploads.remove(md5);
            info.setStatus(ShareType.ERROR.value());
            for (SharerListener l : listeners) {
                l.onUploadFailed(md5, code, message);
            }
        }
    }
}
