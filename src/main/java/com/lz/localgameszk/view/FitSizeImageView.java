package com.lz.localgameszk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lz.localgameszk.utils.ScreenUtils;

/**
 * ImageView whose XML padding, margins, sizes, stroke and corner radii are scaled by
 * ScreenUtils.getFitScreenSizePx2Px. The background is built from the bg_params attributes.
 */
public class FitSizeImageView extends ImageView {

    /**
     * 背景（圆角、描边）。只有设置了圆角或描边时才创建，否则为null（CheckBoxView用它作未选中背景）
     */
    protected GradientDrawable drawable;

    public FitSizeImageView(Context context) {
        this(context, null);
    }

    public FitSizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //圆角与描边背景适配
        drawable = FitSizeUtil.createBackground(context, attrs);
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
     * Changes the passed params in place: explicit sizes (not for weighted LinearLayout children)
     * and margins are scaled.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        FitSizeUtil.scaleLayoutParams(getContext(), params, true);
        super.setLayoutParams(params);
    }
}
