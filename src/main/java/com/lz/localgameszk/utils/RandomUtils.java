/*
 * Shared random helpers backed by one static Random instance.
 */
package com.lz.localgameszk.utils;

import java.util.Random;

/**
 * 随机数
 */
public class RandomUtils {
    private static Random mRandom = new Random();

    /**
     * min 到 max 之间的随机数, 包含两端
     */
    public static int getRandom(int min, int max) {
        if (max <= min) {
            return min;
        }
        // Bounds are inclusive: min 3 and max 5 gives nextInt(3), which is 0 to 2, so the result
        // is 3 to 5; an equal or reversed range returns min.
        return min + mRandom.nextInt(max - min + 1);
    }

    /**
     * 随机 true/false
     */
    public static boolean isRandom() {
        return mRandom.nextBoolean();
    }
}
