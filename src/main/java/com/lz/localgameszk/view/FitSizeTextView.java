package com.lz.localgameszk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgameszk.utils.ScreenUtils;

/**
 * TextView whose XML padding, margins, sizes, stroke and corner radii are scaled by
 * ScreenUtils.getFitScreenSizePx2Px. The text size is left as given.
 * The constructor makes no call to setTextSize or setLayoutParams: StrokeTextView overrides them
 * and its fields are not set yet while this constructor runs.
 */
public class FitSizeTextView extends TextView {

    /**
     * 背景（圆角、描边），由XML属性创建，或由setBackgroundColor按需创建
     */
    protected GradientDrawable drawable;

    public FitSizeTextView(Context context) {
        this(context, null);
    }

    public FitSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FitSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attrs may be null (created in code); obtainStyledAttributes then gives the defaults
        //圆角与描边背景适配
        drawable = FitSizeUtil.createBackground(context, attrs);
        if (drawable != null) {
            setBackground(drawable);
        }

        //内边距适配（StrokeTextView的setPadding可以在这里调用）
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
     * Changes the passed params in place: explicit sizes (not for weighted LinearLayout children)
     * and margins are scaled.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        FitSizeUtil.scaleLayoutParams(getContext(), params, true);
        super.setLayoutParams(params);
    }

    /**
     * Changes the fill of the shared drawable, so the XML corners and stroke are kept.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        drawable.setColor(color);
        setBackground(drawable);
    }
}
