/*
 * Drops repeated clicks per key object, keeping the last accepted click time in a map.
 */
package com.lz.localgameszk.utils.ShakeUtils;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * 防抖: 同一个对象 500ms 内再次点击返回 true(应丢弃这次点击)
 */
public class AntiShake {
    private static final long INTERVAL = 500;

    private HashMap<Object, Long> mMapLastClickTime = new HashMap<>();

    public boolean check(Object o) {
        long now = SystemClock.uptimeMillis();
        Long lastTime = mMapLastClickTime.get(o);
        // Clicks at 1000 ms, 1300 ms and 1500 ms on one key: 1300 is dropped without updating the
        // stored time, so 1500 (exactly 500 later) passes.
        if (lastTime != null && now - lastTime < INTERVAL) {
            return true;
        }
        mMapLastClickTime.put(o, now);
        return false;
    }
}
