/*
 * An image view with rounded corners whose sizes, from XML or from code, are rescaled to the
 * current screen through ScreenUtils.getFitScreenSizePx2Px. The constructor scales positive corner
 * radii and the inflated padding, and reads keep_width_height_rate. setLayoutParams scales fixed
 * width, height and margins each time params are set, and setPadding scales every value passed to
 * it. When keep_width_height_rate is set, onMeasure sizes a wrap_content side from the drawable's
 * own aspect ratio.
 */
package com.lz.localgameszk.view.roundedimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.localgameszk.R;
import com.lz.localgameszk.utils.ScreenUtils;

public class FitSizeRoundedImageView extends RoundedImageView {


    protected GradientDrawable drawable;
    /**
     * Read from the fit_params styleable, default false; enables the aspect-ratio measuring in
     * onMeasure.
     */
    private boolean keep_width_height_rate;

    public FitSizeRoundedImageView(Context context) {
        this(context, null);
    }

    public FitSizeRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only positive radii are scaled and stored; zero ones keep their current value.
        float left_top_r = getCornerRadius(0);
        float right_top_r = getCornerRadius(1);
        float left_bottom_r = getCornerRadius(3);
        float right_bottom_r = getCornerRadius(2);

        if (left_top_r > 0) {
            left_top_r = ScreenUtils.getFitScreenSizePx2Px(context, left_top_r);
        }

        if (right_top_r > 0) {
            right_top_r = ScreenUtils.getFitScreenSizePx2Px(context, right_top_r);
        }

        if (left_bottom_r > 0) {
            left_bottom_r = ScreenUtils.getFitScreenSizePx2Px(context, left_bottom_r);
        }

        if (right_bottom_r > 0) {
            right_bottom_r = ScreenUtils.getFitScreenSizePx2Px(context, right_bottom_r);
        }

        // Scaled radii go back into the same mCornerRadii indices that getCornerRadius read them
        // from, so each corner keeps its own value.
        if (left_top_r > 0)
            mCornerRadii[0] = left_top_r;
        if (right_top_r > 0)
            mCornerRadii[1] = right_top_r;
        if (left_bottom_r > 0)
            mCornerRadii[3] = left_bottom_r;
        if (right_bottom_r > 0)
            mCornerRadii[2] = right_bottom_r;


        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.fit_params);
        keep_width_height_rate = attributes.getBoolean(R.styleable.fit_params_keep_width_height_rate, false);
        attributes.recycle();

        //padding
        setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingBottom());
    }


    /**
     * Scales every value, including the constructor's call that re-applies the inflated padding,
     * so values read back from getPaddingLeft and the like are scaled again if passed in.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left),ScreenUtils.getFitScreenSizePx2Px(getContext(), top),ScreenUtils.getFitScreenSizePx2Px(getContext(), right),ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adjusts only after the base measure, replacing one measured side and keeping the other.
        if (keep_width_height_rate && getDrawable() != null) {
            Drawable fitDrawable = getDrawable();
            // rate is intrinsic width over height: a 200 x 100 drawable gives 2.0, so a view
            // measured 300 wide with wrap_content height becomes 300 x 150.
            float rate = (1.0f * fitDrawable.getIntrinsicWidth()) / fitDrawable.getIntrinsicHeight();
            ViewGroup.LayoutParams params = getLayoutParams();
            // Only one wrap_content side is derived; when both sides or neither side is
            // wrap_content, the base measurement stands.
            if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT && (params.width != ViewGroup.LayoutParams.WRAP_CONTENT)) {
                int sourceWid = getMeasuredWidth();
                setMeasuredDimension(sourceWid, (int) (sourceWid / rate));
            } else if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT && (params.height != ViewGroup.LayoutParams.WRAP_CONTENT)) {
                int sourceHei = getMeasuredHeight();
                setMeasuredDimension((int) (sourceHei * rate), sourceHei);
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // A nonzero LinearLayout weight leaves width and height unscaled, since the parent shares
        // space by weight; margins are still scaled below.
        boolean scaleSize = true;
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) params;
            if (linearParam.weight != 0)
                scaleSize = false;

        }

        if (scaleSize) {
            // MATCH_PARENT and WRAP_CONTENT are negative flags rather than sizes, so scaling them
            // would turn them into meaningless sizes; only fixed pixel values are scaled.
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
            }

            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
            }
        }
        // The params object is changed in place, so setting the same object again scales its sizes
        // and margins again. Linear, frame and relative params get scaled margins; any other type
        // is passed on with margins untouched.
        if (params instanceof LinearLayout.LayoutParams) {

            LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) params;
            linearParam.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linearParam.leftMargin);
            linearParam.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linearParam.topMargin);
            linearParam.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linearParam.rightMargin);
            linearParam.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linearParam.bottomMargin);

            super.setLayoutParams(linearParam);

        } else if (params instanceof FrameLayout.LayoutParams) {

            FrameLayout.LayoutParams frameParam = (FrameLayout.LayoutParams) params;
            frameParam.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameParam.leftMargin);
            frameParam.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameParam.topMargin);
            frameParam.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameParam.rightMargin);
            frameParam.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameParam.bottomMargin);

            super.setLayoutParams(frameParam);

        } else if (params instanceof RelativeLayout.LayoutParams) {

            RelativeLayout.LayoutParams relativeParam = (RelativeLayout.LayoutParams) params;
            relativeParam.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), relativeParam.leftMargin);
            relativeParam.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), relativeParam.topMargin);
            relativeParam.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), relativeParam.rightMargin);
            relativeParam.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), relativeParam.bottomMargin);

            super.setLayoutParams(relativeParam);
        } else
            super.setLayoutParams(params);
    }
}
