/*
 * Stand-in for the image cache library's cache entry (cn.trinea.android.common), which no registry
 * serves; written from this project's callers.
 */
package cn.trinea.android.common.entity;

/**
 * Only data and last-used time; the library's entry also tracks uses, priority and expiry.
 */
public class CacheObject<V> {

    private final V data;
    private long lastUsedTime = System.currentTimeMillis();

    public CacheObject(V data) {
        this.data = data;
    }

    public V getData() {
        return data;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }
}
