/*
 * Extends View so that its background, padding, explicit sizes and margins are all run through
 * ScreenUtils.getFitScreenSizePx2Px before the framework uses them. The constructor reads the
 * bg_params XML attributes and builds a GradientDrawable background only when some corner radius
 * or the stroke width is positive. It then re-applies its padding through the overridden
 * setPadding. The later setters share the single drawable field and create it on first use, so
 * stroke, color and radii set at different times build up on one background object.
 */
package com.lz.localgameszk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.localgameszk.R;
import com.lz.localgameszk.utils.ScreenUtils;

public class FitSizeView extends View {
    /**
     * Background shared by the constructor and every setter below; null until a positive radius or
     * stroke comes from XML or a setter runs.
     */
    protected GradientDrawable drawable;

    public FitSizeView(Context context) {
        this(context, null);
    }

    public FitSizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All attribute values are read into locals before ta.recycle(), since the TypedArray must
        // not be used after it is recycled.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        int background_stroke_color = ta.getColor(R.styleable.bg_params_background_stroke_color, getResources().getColor(android.R.color.transparent));
        float background_stroke_width = ta.getDimension(R.styleable.bg_params_background_stroke_width, 0);
        float corner_radius = ta.getDimension(R.styleable.bg_params_corner_radius, 0);
        // Each corner falls back to corner_radius, so corner_radius=10 with
        // corner_radius_left_top=4 gives 4 on the left top and 10 on the other three corners.
        float corner_radius_left_top = ta.getDimension(R.styleable.bg_params_corner_radius_left_top, corner_radius);
        float corner_radius_right_top = ta.getDimension(R.styleable.bg_params_corner_radius_right_top, corner_radius);
        float corner_radius_left_bottom = ta.getDimension(R.styleable.bg_params_corner_radius_left_bottom, corner_radius);
        float corner_radius_right_bottom = ta.getDimension(R.styleable.bg_params_corner_radius_right_bottom, corner_radius);
        int background_color = ta.getColor(R.styleable.bg_params_background_color, getResources().getColor(android.R.color.transparent));
        ta.recycle();
        // When every radius and the stroke width are 0, no drawable is created and
        // background_color has no effect from this constructor.
        if (corner_radius + background_stroke_width
                + corner_radius_left_top + corner_radius_right_top
                + corner_radius_left_bottom + corner_radius_right_bottom > 0) {
            drawable = new GradientDrawable();
            drawable.setColor(background_color);
            if (background_stroke_width > 0) {
                drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, background_stroke_width), background_stroke_color);
            }
            // GradientDrawable takes four x/y pairs in the order left top, right top, right
            // bottom, left bottom, so each corner value is written twice.
            float[] radii = new float[8];
            radii[0] = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_top);
            radii[1] = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_top);
            radii[2] = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_top);
            radii[3] = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_top);
            radii[4] = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_bottom);
            radii[5] = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_bottom);
            radii[6] = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_bottom);
            radii[7] = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_bottom);
            drawable.setCornerRadii(radii);
            setBackground(drawable);
        }
        // The padding the superclass read from XML is passed back through the override below so
        // that it is converted too.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /**
     * Every value passed in is converted, so callers pass unconverted sizes; the getPadding
     * getters return the converted ones.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left), ScreenUtils.getFitScreenSizePx2Px(getContext(), top), ScreenUtils.getFitScreenSizePx2Px(getContext(), right), ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Weighted children in a LinearLayout keep their raw size
        if (!(params instanceof LinearLayout.LayoutParams) || ((LinearLayout.LayoutParams) params).weight == 0) {
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are special values and must not be
            // converted; only explicit sizes are.
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                // The params object is changed in place, so handing the object from
                // getLayoutParams back in converts its sizes again.
                params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
            }
            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
            }
        }
        // Margins are converted only for these three container types; LinearLayout is tested
        // first, and its margins are converted even when weight keeps the size raw.
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) params;
            p.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p.leftMargin);
            p.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p.topMargin);
            p.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p.rightMargin);
            p.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p.bottomMargin);
            super.setLayoutParams(p);
        } else if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) params;
            p.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p.leftMargin);
            p.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p.topMargin);
            p.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p.rightMargin);
            p.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p.bottomMargin);
            super.setLayoutParams(p);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) params;
            p.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p.leftMargin);
            p.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p.topMargin);
            p.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p.rightMargin);
            p.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p.bottomMargin);
            super.setLayoutParams(p);
        } else {
            // Any other params type keeps its margins unchanged, though explicit width and height
            // were still converted above.
            super.setLayoutParams(params);
        }
    }

    /**
     * The width is converted, and the stroke is added to whatever color and radii the drawable
     * already has.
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
     * Sets the color on the shared GradientDrawable instead of replacing the background, so stroke
     * and corner radii stay in place.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (drawable == null) {
            drawable = new GradientDrawable();
            drawable.setColor(color);
            setBackground(drawable);
        } else {
            drawable.setColor(color);
            setBackground(drawable);
        }
    }

    /**
     * The radius is used as given, without the conversion that XML radii and stroke widths
     * receive; it replaces all four corners.
     */
    public void setCornerRadius(int radiu) {
        if (drawable == null) {
            drawable = new GradientDrawable();
            drawable.setCornerRadii(new float[]{radiu, radiu, radiu, radiu, radiu, radiu, radiu, radiu});
            setBackground(drawable);
        } else {
            drawable.setCornerRadii(new float[]{radiu, radiu, radiu, radiu, radiu, radiu, radiu, radiu});
            setBackground(drawable);
        }
    }

    /**
     * Arguments run clockwise from the left top, matching the pair order of setCornerRadii; values
     * are not converted.
     */
    public void setFourCornerRadius(int radiu_left_top, int radiu_right_top, int radiu_right_bottom, int radiu_left_bottom) {
        if (drawable == null) {
            drawable = new GradientDrawable();
            drawable.setCornerRadii(new float[]{radiu_left_top, radiu_left_top, radiu_right_top, radiu_right_top, radiu_right_bottom, radiu_right_bottom, radiu_left_bottom, radiu_left_bottom});
            setBackground(drawable);
        } else {
            drawable.setCornerRadii(new float[]{radiu_left_top, radiu_left_top, radiu_right_top, radiu_right_top, radiu_right_bottom, radiu_right_bottom, radiu_left_bottom, radiu_left_bottom});
            setBackground(drawable);
        }
    }

}
