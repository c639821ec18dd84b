/*
 * Stand-in for the image cache library's removal order (cn.trinea.android.common), which no
 * registry serves: the entry used longest ago leaves first.
 */
package cn.trinea.android.common.service.impl;

import java.util.Comparator;

import cn.trinea.android.common.entity.CacheObject;

public class RemoveTypeLastUsedTimeFirst implements Comparator<CacheObject<?>> {

    @Override
    public int compare(CacheObject<?> o1, CacheObject<?> o2) {
        return Long.compare(o1.getLastUsedTime(), o2.getLastUsedTime());
    }
}
