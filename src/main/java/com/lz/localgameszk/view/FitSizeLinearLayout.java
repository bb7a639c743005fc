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
 * LinearLayout whose XML padding, margins, sizes, stroke and corner radii are scaled by
 * ScreenUtils.getFitScreenSizePx2Px.
 * setLayoutParams may be called again and again with the same params (IndexActivity moves the
 * parallax layer on every scroll): the margins are scaled on every call, the explicit width and
 * height only the first time a params object is seen.
 */
public class FitSizeLinearLayout extends LinearLayout {

    /**
     * 背景（圆角、描边），由XML属性创建，或由下面的setter按需创建
     */
    protected GradientDrawable drawable;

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
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        int backgroundStrokeColor = ta.getColor(R.styleable.bg_params_background_stroke_color, getResources().getColor(android.R.color.transparent));
        float backgroundStrokeWidth = ta.getDimension(R.styleable.bg_params_background_stroke_width, 0);
        float cornerRadius = ta.getDimension(R.styleable.bg_params_corner_radius, 0);
        // 单个角没有设置时使用corner_radius
        float cornerRadiusLeftTop = ta.getDimension(R.styleable.bg_params_corner_radius_left_top, cornerRadius);
        float cornerRadiusRightTop = ta.getDimension(R.styleable.bg_params_corner_radius_right_top, cornerRadius);
        float cornerRadiusLeftBottom = ta.getDimension(R.styleable.bg_params_corner_radius_left_bottom, cornerRadius);
        float cornerRadiusRightBottom = ta.getDimension(R.styleable.bg_params_corner_radius_right_bottom, cornerRadius);
        int backgroundColor = ta.getColor(R.styleable.bg_params_background_color, getResources().getColor(android.R.color.transparent));
        ta.recycle();

        //圆角与描边背景适配
        if (cornerRadius + backgroundStrokeWidth + cornerRadiusLeftTop + cornerRadiusRightTop
                + cornerRadiusLeftBottom + cornerRadiusRightBottom > 0) {
            drawable = new GradientDrawable();
            drawable.setColor(backgroundColor);
            if (backgroundStrokeWidth > 0) {
                drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, backgroundStrokeWidth), backgroundStrokeColor);
            }
            float lt = ScreenUtils.getFitScreenSizePx2Px(context, cornerRadiusLeftTop);
            float rt = ScreenUtils.getFitScreenSizePx2Px(context, cornerRadiusRightTop);
            float rb = ScreenUtils.getFitScreenSizePx2Px(context, cornerRadiusRightBottom);
            float lb = ScreenUtils.getFitScreenSizePx2Px(context, cornerRadiusLeftBottom);
            // 顺序：左上、右上、右下、左下
            drawable.setCornerRadii(new float[]{lt, lt, rt, rt, rb, rb, lb, lb});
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
        boolean scaleSize = params != mParamsSizeScaled
                && !(params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) params).weight != 0);
        if (scaleSize) {
            // MATCH_PARENT 和 WRAP_CONTENT 不缩放
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
            }
            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
            }
        }
        mParamsSizeScaled = params;

        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
            lp.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.leftMargin);
            lp.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.topMargin);
            lp.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.rightMargin);
            lp.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.bottomMargin);
            super.setLayoutParams(lp);
        } else if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
            lp.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.leftMargin);
            lp.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.topMargin);
            lp.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.rightMargin);
            lp.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.bottomMargin);
            super.setLayoutParams(lp);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
            lp.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.leftMargin);
            lp.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.topMargin);
            lp.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.rightMargin);
            lp.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.bottomMargin);
            super.setLayoutParams(lp);
        } else {
            super.setLayoutParams(params);
        }
    }
}
