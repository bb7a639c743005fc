/*
 * Shared scaling code for the FitSize views: it builds their rounded and stroked background from
 * bg_params and scales layout params in place. Every design value goes through
 * ScreenUtils.getFitScreenSizePx2Px, so each result is rounded to whole pixels. createBackground
 * runs once in a view's constructor. scaleLayoutParams runs on each setLayoutParams, so the params
 * it receives must hold unscaled values.
 */
package com.lz.localgameszk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.localgameszk.R;
import com.lz.localgameszk.utils.ScreenUtils;

/**
 * The scaling that FitSizeLinearLayout, FitSizeTextView, FitSizeImageView and FitSizeRecyclerView
 * share (the pattern of FitSizeFrameLayout and FitSizeView): XML values are design sizes scaled by
 * ScreenUtils.getFitScreenSizePx2Px.
 */
class FitSizeUtil {

    /**
     * 圆角与描边背景: 由 bg_params 属性创建, 没有设置圆角或描边时返回 null
     */
    static GradientDrawable createBackground(Context context, AttributeSet attrs) {
        // The attributes come from the bg_params styleable.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.bg_params);
        int transparent = context.getResources().getColor(android.R.color.transparent);
        // Unset colours fall back to transparent, so a stroke without a colour is invisible.
        int backgroundStrokeColor = ta.getColor(R.styleable.bg_params_background_stroke_color, transparent);
        // getDimension turns XML units into pixels, so only values written in px stay in design
        // units before the scaling below.
        float backgroundStrokeWidth = ta.getDimension(R.styleable.bg_params_background_stroke_width, 0);
        float cornerRadius = ta.getDimension(R.styleable.bg_params_corner_radius, 0);
        // 单个角没有设置时使用corner_radius
        float cornerRadiusLeftTop = ta.getDimension(R.styleable.bg_params_corner_radius_left_top, cornerRadius);
        float cornerRadiusRightTop = ta.getDimension(R.styleable.bg_params_corner_radius_right_top, cornerRadius);
        float cornerRadiusLeftBottom = ta.getDimension(R.styleable.bg_params_corner_radius_left_bottom, cornerRadius);
        float cornerRadiusRightBottom = ta.getDimension(R.styleable.bg_params_corner_radius_right_bottom, cornerRadius);
        int backgroundColor = ta.getColor(R.styleable.bg_params_background_color, transparent);
        ta.recycle();

        // Only radii and stroke width count here. A view with just background_color gets null and
        // keeps its normal background. Setting any single corner is enough to build the drawable.
        if (cornerRadius + backgroundStrokeWidth + cornerRadiusLeftTop + cornerRadiusRightTop
                + cornerRadiusLeftBottom + cornerRadiusRightBottom <= 0) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        // The stroke is scaled like any other size. With a long side of 1334 px the scale is 2, so
        // a stroke of 1 becomes 2 px.
        if (backgroundStrokeWidth > 0) {
            drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, backgroundStrokeWidth), backgroundStrokeColor);
        }
        // The corners are scaled the same way: at scale 2, a corner_radius of 10 gives 20 px on
        // each corner not set on its own.
        float lt = ScreenUtils.getFitScreenSizePx2Px(context, cornerRadiusLeftTop);
        float rt = ScreenUtils.getFitScreenSizePx2Px(context, cornerRadiusRightTop);
        float rb = ScreenUtils.getFitScreenSizePx2Px(context, cornerRadiusRightBottom);
        float lb = ScreenUtils.getFitScreenSizePx2Px(context, cornerRadiusLeftBottom);
        // 顺序：左上、右上、右下、左下
        drawable.setCornerRadii(new float[]{lt, lt, rt, rt, rb, rb, lb, lb});
        return drawable;
    }

    /**
     * Changes the params in place: the margins of Linear/Frame/RelativeLayout params are scaled;
     * with scaleSize, so are explicit width and height (not for weighted LinearLayout children).
     */
    static void scaleLayoutParams(Context context, ViewGroup.LayoutParams params, boolean scaleSize) {
        // Weighted LinearLayout children are skipped because their weighted size comes from the
        // weight, and a scaled 0 would stay 0 anyway.
        if (scaleSize && !(params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) params).weight != 0)) {
            // MATCH_PARENT 和 WRAP_CONTENT 不缩放
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ScreenUtils.getFitScreenSizePx2Px(context, params.width);
            }
            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ScreenUtils.getFitScreenSizePx2Px(context, params.height);
            }
        }
        // Only these three params types get their margins scaled; any other type keeps its margins
        // as given.
        if (params instanceof LinearLayout.LayoutParams
                || params instanceof FrameLayout.LayoutParams
                || params instanceof RelativeLayout.LayoutParams) {
            // The cast holds because all three classes extend MarginLayoutParams.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
            // Each call multiplies again: a margin of 10 passed twice at scale 2 ends at 40.
            // Callers re-applying params must reset the margins to design values first.
            lp.leftMargin = ScreenUtils.getFitScreenSizePx2Px(context, lp.leftMargin);
            lp.topMargin = ScreenUtils.getFitScreenSizePx2Px(context, lp.topMargin);
            lp.rightMargin = ScreenUtils.getFitScreenSizePx2Px(context, lp.rightMargin);
            lp.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(context, lp.bottomMargin);
        }
    }
}
