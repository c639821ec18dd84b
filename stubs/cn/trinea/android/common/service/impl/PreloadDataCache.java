/*
 * Stand-in for the image cache library's loader type (cn.trinea.android.common), which no
 * registry serves.
 */
package cn.trinea.android.common.service.impl;

import java.io.Serializable;

import cn.trinea.android.common.entity.CacheObject;

/**
 * Only the listener type lives here; the library's PreloadDataCache is itself a full cache.
 */
public class PreloadDataCache {

    /** Loads the value of a key that is not in the cache, or gives null when it cannot. */
    public interface OnGetDataListener<K, V> extends Serializable {
        CacheObject<V> onGetData(K key);
    }
}
