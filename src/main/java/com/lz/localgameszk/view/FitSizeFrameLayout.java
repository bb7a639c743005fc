/*
 * A FrameLayout that rescales its sizes through ScreenUtils.getFitScreenSizePx2Px and draws its
 * own rounded, stroked background. The constructor reads background and fit attributes, builds the
 * GradientDrawable in drawable when any radius or the stroke width is above zero, and rescales the
 * XML padding. setPadding and setLayoutParams are overridden so that padding, sizes and margins
 * passing through them are rescaled, and width can be replaced by a fraction of the screen width.
 * The setters at the end edit that same drawable, creating it if the constructor did not.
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

public class FitSizeFrameLayout extends FrameLayout {

    /**
     * Shared by the constructor and the setters, so stroke, colour and radii set at different
     * times all land on one background; null until one of them creates it.
     */
    protected GradientDrawable drawable;

    /**
     * Fractions of screen width applied only when in (0,1]; 0, the default, or any value outside
     * that range leaves the width alone.
     */
    private float phone_width_rate;
    private float pad_width_rate;

    public FitSizeFrameLayout(Context context) {
        this(context, null);
    }

    public FitSizeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeFrameLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int backgroundColor;
        int backgroundStrokeColor;
        float backgroundStrokeWidth;

        float cornerRadius;
        float cornerRadiusLeftTop;
        float cornerRadiusRightTop;
        float cornerRadiusLeftBottom;
        float cornerRadiusRightBottom;

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        backgroundStrokeColor = a.getColor(R.styleable.bg_params_background_stroke_color, getResources().getColor(android.R.color.transparent));
        backgroundStrokeWidth = a.getDimension(R.styleable.bg_params_background_stroke_width, 0);

        cornerRadius = a.getDimension(R.styleable.bg_params_corner_radius, 0);
        // Each corner falls back to corner_radius when its own attribute is absent, so
        // corner_radius 8 with only corner_radius_left_top 0 gives a square top-left and the other
        // three corners at 8.
        cornerRadiusLeftTop = a.getDimension(R.styleable.bg_params_corner_radius_left_top, cornerRadius);
        cornerRadiusRightTop = a.getDimension(R.styleable.bg_params_corner_radius_right_top, cornerRadius);
        cornerRadiusLeftBottom = a.getDimension(R.styleable.bg_params_corner_radius_left_bottom, cornerRadius);
        cornerRadiusRightBottom = a.getDimension(R.styleable.bg_params_corner_radius_right_bottom, cornerRadius);

        backgroundColor = a.getColor(R.styleable.bg_params_background_color, getResources().getColor(android.R.color.transparent));
        a.recycle();

        a = getContext().obtainStyledAttributes(attrs, R.styleable.fit_params);
        phone_width_rate = a.getFloat(R.styleable.fit_params_phone_width_rate, 0);
        pad_width_rate = a.getFloat(R.styleable.fit_params_pad_width_rate, 0);
        a.recycle();


        //圆角与描边背景适配
        if ((cornerRadius + backgroundStrokeWidth + cornerRadiusLeftTop + cornerRadiusRightTop + cornerRadiusLeftBottom + cornerRadiusRightBottom) > 0) {
            drawable = new GradientDrawable();
            drawable.setColor(backgroundColor);
            if (backgroundStrokeWidth > 0) {
                drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, backgroundStrokeWidth), backgroundStrokeColor);
            }

            cornerRadiusLeftTop = ScreenUtils.getFitScreenSizePx2Px(context, cornerRadiusLeftTop);
            cornerRadiusRightTop = ScreenUtils.getFitScreenSizePx2Px(context, cornerRadiusRightTop);
            cornerRadiusLeftBottom = ScreenUtils.getFitScreenSizePx2Px(context, cornerRadiusLeftBottom);
            cornerRadiusRightBottom = ScreenUtils.getFitScreenSizePx2Px(context, cornerRadiusRightBottom);

            // GradientDrawable takes an x and a y radius per corner, in the order top-left,
            // top-right, bottom-right, bottom-left, hence each value twice.
            drawable.setCornerRadii(new float[]{cornerRadiusLeftTop, cornerRadiusLeftTop, cornerRadiusRightTop, cornerRadiusRightTop, cornerRadiusRightBottom, cornerRadiusRightBottom, cornerRadiusLeftBottom, cornerRadiusLeftBottom});
            setBackground(drawable);
        }


        //内边距适配
        setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingBottom());
    }


    /**
     * Every call rescales its arguments, so callers pass unscaled values; values read back from
     * getPadding would be scaled a second time.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
       super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), top),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), right),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
    }

    /**
     * Scales params in place and then hands them to the parent class. Each call rescales what it
     * is given, so passing back getLayoutParams() scales sizes and margins again.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {

        // A LinearLayout child with a nonzero weight gets its size from the weight, so width,
        // height and the screen-rate override are skipped; its margins are still scaled below.
        boolean scaleSize = (params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) params).weight != 0) ? false : true;

        if (scaleSize) {
            // MATCH_PARENT and WRAP_CONTENT stay unscaled.
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
            }
            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
            }

            // The rate replaces the scaled width: when getScreenWidth returns 1080, a rate of 0.8
            // gives (int)(1080*0.8) = 864. ScreenUtils.isPad picks the pad or the phone rate.
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            if (ScreenUtils.isPad(getContext())) {
                if (pad_width_rate <= 1 && pad_width_rate > 0) {
                    params.width = (int) (screenWidth * pad_width_rate);
                }
            } else {
                if (phone_width_rate <= 1 && phone_width_rate > 0) {
                    params.width = (int) (screenWidth * phone_width_rate);
                }
            }
        }
        // Only these three LayoutParams types get their margins scaled; any other type is passed
        // on with its margins unchanged.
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

    /**
     * Stroke width is rescaled like the other sizes, and the drawable is set as background again
     * after each change so the view uses it even if it was not yet its background.
     */
    public void setStroke(int width, int color) {
        if (drawable == null) {
            drawable = new GradientDrawable();
            drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(getContext(), width), color);
            setBackground(drawable);
        } else {
            drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(getContext(), width), color);
            setBackground(drawable);
        }
    }

    /**
     * Recolours the shared drawable instead of replacing the background, so existing radii and
     * stroke are kept.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        if (drawable == null) {
            drawable = new GradientDrawable();
            drawable.setColor(backgroundColor);
            setBackground(drawable);
        } else {
            drawable.setColor(backgroundColor);
            setBackground(drawable);
        }
    }

    /**
     * Unlike the stroke width and the constructor's radii, this radius is used as given, without
     * rescaling.
     */
    public void setCornerRadius(int cornerRadius) {
        if (drawable == null) {
            drawable = new GradientDrawable();
            drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
            setBackground(drawable);
        } else {
            drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
            setBackground(drawable);
        }
    }


    /**
     * Arguments go clockwise from the top-left, matching the corner order GradientDrawable
     * expects; the values are used without rescaling.
     */
    public void setFourCornerRadius(int leftTopCornerRadius, int rightTopCornerRadius, int rightBottomCornerRadius, int leftBottomCornerRadius) {
        if (drawable == null) {
            drawable = new GradientDrawable();
            drawable.setCornerRadii(new float[]{leftTopCornerRadius, leftTopCornerRadius, rightTopCornerRadius, rightTopCornerRadius, rightBottomCornerRadius, rightBottomCornerRadius, leftBottomCornerRadius, leftBottomCornerRadius});
            setBackground(drawable);
        } else {
            drawable.setCornerRadii(new float[]{leftTopCornerRadius, leftTopCornerRadius, rightTopCornerRadius, rightTopCornerRadius, rightBottomCornerRadius, rightBottomCornerRadius, leftBottomCornerRadius, leftBottomCornerRadius});
            setBackground(drawable);
        }
    }

}
