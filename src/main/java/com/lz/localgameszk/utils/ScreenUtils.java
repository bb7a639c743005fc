package com.lz.localgameszk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与适配
 * 适配按横屏设计稿: 设计稿长边(宽) 667 个设计单位(高 375), 对应屏幕的长边。
 * 设计px(布局 XML 里写的 px 值)和设计dp(代码里的 fit-dp, 如 567x292 的关卡区域)都是这个设计单位,
 * 所以 1 个设计单位 = 屏幕长边px / 667。
 */
public class ScreenUtils {
    private static final float DESIGN_WIDTH = 667f;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 平板(屏幕尺寸 large 及以上)
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 设计单位 -> 屏幕px 的比例
     */
    private static float getFitScale(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH;
    }

    /**
     * 设计稿 px 值 -> 屏幕 px
     */
    public static int getFitScreenSizePx2Px(Context context, float pxValue) {
        return Math.round(pxValue * getFitScale(context));
    }

    /**
     * 设计稿 dp 值 -> 屏幕 px
     */
    public static int getFitScreenSizeDp2Px(Context context, float dpValue) {
        return Math.round(dpValue * getFitScale(context));
    }

    /**
     * getFitScreenSizePx2Px 的反向: 屏幕 px -> 设计稿 px
     * (传给会再做一次 Px2Px 的 FitSize 控件时, 最终得到原来的屏幕 px)
     */
    public static int getFitScreenRealSizePx2Px(Context context, float pxValue) {
        return Math.round(pxValue / getFitScale(context));
    }
}
