package com.lz.localgameszk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lz.localgameszk.utils.StatusBarUtil.StatusBarUtils;

/**
 * 用于占位状态栏，根据状态栏高度动态设置
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据状态栏高度占位
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // This replaces whatever height the caller set, so a height given in XML or code has no
        // effect.
        params.height = StatusBarUtils.getStatusBarHeight(getContext());
        super.setLayoutParams(params);
    }
}
