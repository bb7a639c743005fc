package com.lz.localgameszk.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lz.localgameszk.utils.ScreenUtils;

/**
 * RecyclerView whose XML padding, margins and sizes are scaled by
 * ScreenUtils.getFitScreenSizePx2Px.
 */
public class FitSizeRecyclerView extends RecyclerView {

    public FitSizeRecyclerView(Context context) {
        this(context, null);
    }

    public FitSizeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
