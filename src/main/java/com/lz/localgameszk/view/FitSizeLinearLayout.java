package com.lz.localgameszk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lz.localgameszk.utils.ScreenUtils;

/**
 * LinearLayout whose XML padding, margins, sizes, stroke and corner radii are scaled by
 * ScreenUtils.getFitScreenSizePx2Px.
 * setLayoutParams may be called again and again with the same params (IndexActivity moves the
 * parallax layer on every scroll): the margins are scaled on every call, the explicit width and
 * height only the first time a params object is seen.
 */
public class FitSizeLinearLayout extends LinearLayout {

    /**
     * The params object whose width and height were already scaled.
     */
    private ViewGroup.LayoutParams mParamsSizeScaled;

    public FitSizeLinearLayout(Context context) {
        this(context, null);
    }

    public FitSizeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //圆角与描边背景适配
        GradientDrawable drawable = FitSizeUtil.createBackground(context, attrs);
        if (drawable != null) {
            setBackground(drawable);
        }

        //内边距适配
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /**
     * Arguments are unscaled sizes, scaled here.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), top),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), right),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
    }

    /**
     * Changes the passed params in place. Margins are scaled on every call, so the caller sets
     * them fresh each time. Width and height are scaled once per params object, so repeated calls
     * never make the layout grow.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        FitSizeUtil.scaleLayoutParams(getContext(), params, params != mParamsSizeScaled);
        mParamsSizeScaled = params;
        super.setLayoutParams(params);
    }
}
