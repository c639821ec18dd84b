/*
 * Stand-in for the image cache library's SD-card image cache (cn.trinea.android.common), which no
 * registry serves; written from this project's callers. Each key's image is a file named by the
 * file name rule; a key not in the cache is loaded by the subclass's listener off the main thread.
 */
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.trinea.android.common.entity.CacheObject;
import cn.trinea.android.common.entity.FailedReason;

public abstract class ImageSDCardCache {

    private final int maxSize;
    private final ExecutorService loader;
    private final Map<String, CacheObject<String>> cache = new HashMap<String, CacheObject<String>>();
    /**
     * The rule is fixed here, since no setter replaces it, unlike the library's cache, which takes
     * another rule through setFileNameRule.
     */
    private final FileNameRule fileNameRule = new FileNameRule() {
        @Override
        public String getFileName(String imageUrl) {
            return imageUrl.replaceAll("[^A-Za-z0-9._-]", "_") + ".jpg";
        }
    };
    private Comparator<CacheObject<?>> cacheFullRemoveType = new RemoveTypeLastUsedTimeFirst();
    private OnImageSDCallbackListener onImageSDCallbackListener;
    private String cacheFolder;
    private Context context;

    /** Holds at most maxSize images, loading up to threadPoolSize at once. */
    public ImageSDCardCache(int maxSize, int threadPoolSize) {
        this.maxSize = maxSize;
        this.loader = Executors.newFixedThreadPool(threadPoolSize);
    }

    public abstract PreloadDataCache.OnGetDataListener<String, String> getDefaultOnGetImageListener();

    public FileNameRule getFileNameRule() {
        return fileNameRule;
    }

    public void setOnImageSDCallbackListener(OnImageSDCallbackListener listener) {
        this.onImageSDCallbackListener = listener;
    }

    public void setCacheFullRemoveType(Comparator<CacheObject<?>> removeType) {
        this.cacheFullRemoveType = removeType;
    }

    public void setCacheFolder(String cacheFolder) {
        this.cacheFolder = cacheFolder;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Starts a session of the cache: entries whose image file is gone are dropped. */
    public synchronized void initData(Context context, String tag) {
        this.context = context;
        for (Iterator<CacheObject<String>> it = cache.values().iterator(); it.hasNext();) {
            if (!new File(it.next().getData()).isFile()) {
                it.remove();
            }
        }
    }

    /**
     * Shows the image of imageUrl in view through the callback: at once when it is cached (returns
     * true), else after loading it off the main thread.
     */
    public boolean get(final String imageUrl, final View view) {
        final OnImageSDCallbackListener callback = onImageSDCallbackListener;
        if (callback != null) {
            callback.onPreGet(imageUrl, view);
        }
        CacheObject<String> cached;
        synchronized (this) {
            cached = cache.get(imageUrl);
        }
        if (cached != null && new File(cached.getData()).isFile()) {
            cached.setLastUsedTime(System.currentTimeMillis());
            if (callback != null) {
                callback.onGetSuccess(imageUrl, cached.getData(), view, true);
            }
            return true;
        }
        if (callback != null) {
            callback.onGetNotInCache(imageUrl, view);
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final CacheObject<String> loaded = getDefaultOnGetImageListener().onGetData(imageUrl);
                if (loaded != null) {
                    put(imageUrl, loaded);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (loaded != null) {
                            callback.onGetSuccess(imageUrl, loaded.getData(), view, false);
                        } else {
                            callback.onGetFailed(imageUrl, null, view, new FailedReason("no image for " + imageUrl));
                        }
                    }
                });
            }
        });
        return false;
    }

    private synchronized void put(String imageUrl, CacheObject<String> value) {
        if (!cache.containsKey(imageUrl) && cache.size() >= maxSize) {
            Map.Entry<String, CacheObject<String>> first = Collections.min(cache.entrySet(),
                    new Comparator<Map.Entry<String, CacheObject<String>>>() {
                        @Override
                        public int compare(Map.Entry<String, CacheObject<String>> a, Map.Entry<String, CacheObject<String>> b) {
                            return cacheFullRemoveType.compare(a.getValue(), b.getValue());
                        }
                    });
            cache.remove(first.getKey());
            File image = new File(first.getValue().getData());
            if (cacheFolder != null && new File(cacheFolder).equals(image.getParentFile())) {
                image.delete();
            }
        }
        cache.put(imageUrl, value);
    }

    public interface FileNameRule {
        String getFileName(String imageUrl);
    }

    public interface OnImageSDCallbackListener {
        void onPreGet(String imageUrl, View view);

        void onGetNotInCache(String imageUrl, View view);

        void onGetSuccess(String imageUrl, String imagePath, View view, boolean isInCache);

        void onGetFailed(String imageUrl, String imagePath, View view, FailedReason failedReason);
    }
}
