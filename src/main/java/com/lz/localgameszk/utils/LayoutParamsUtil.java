package com.lz.localgameszk.utils;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 设置 LinearLayout 子 View 的宽高
 */
public class LayoutParamsUtil {

    /**
     * margins 为 {left, top, right, bottom}, 可以为 null
     */
    public static void setLinearLayoutParams(View view, int width, int height, int[] margins) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        if (margins != null && margins.length >= 4) {
            params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        }
        view.setLayoutParams(params);
    }
}
