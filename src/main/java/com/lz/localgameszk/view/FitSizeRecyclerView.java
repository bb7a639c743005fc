package com.lz.localgameszk.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
        if (!(params instanceof LinearLayout.LayoutParams) || ((LinearLayout.LayoutParams) params).weight == 0) {
            // MATCH_PARENT 和 WRAP_CONTENT 不缩放
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
            }
            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
            }
        }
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
