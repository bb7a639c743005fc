/*
 * Reads the system status bar height from the framework dimension resource.
 */
package com.lz.localgameszk.utils.StatusBarUtil;

import android.content.Context;

/**
 * 状态栏
 */
public class StatusBarUtils {

    /**
     * 系统状态栏高度(px), 取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, so the method falls back to 0
        // px.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
