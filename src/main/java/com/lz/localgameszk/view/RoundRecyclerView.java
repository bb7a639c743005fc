/*
 * Clips a FitSizeRecyclerView's drawing to a rounded rectangle. setRoundRadius stores the corner
 * radii and calls invalidate, and onDraw rebuilds the clip path from those radii before every
 * draw.
 */
package com.lz.localgameszk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundRecyclerView extends FitSizeRecyclerView {
    private Path mPath = new Path();// 绘制View的圆角裁剪区域
    private RectF mRectF = new RectF(); // View区域
    /**
     * Holds an x and y radius for each corner, clockwise from top-left, as Path.addRoundRect
     * expects. All zeros give square corners.
     */
    private float[] mRadiusArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};  // 圆角矢量数组

    public RoundRecyclerView(Context context) {
        super(context, null);
    }

    public RoundRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public RoundRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置 RoundRecyclerView 的4个圆角弧度
     *
     * @param radius 圆角弧度
     */
    public void setRoundRadius(float radius) {
        // Negative values are clamped, so setRoundRadius(-5) gives square corners. Any other value
        // is used for all four corners.
        float r = radius > 0 ? radius : 0;
        setRoundRadius(r, r, r, r);
    }

    /**
     * 设置 RoundRecyclerView 的4个角的圆角弧度
     *
     * @param topLeftRadius     左上圆角
     * @param topRightRadius    右上圆角
     * @param bottomRightRadius 右下圆角
     * @param bottomLeftRadius  左下圆角
     */
    public void setRoundRadius(float topLeftRadius,
                               float topRightRadius,
                               float bottomRightRadius,
                               float bottomLeftRadius) {
        // 左上
        mRadiusArray[0] = topLeftRadius > 0 ? topLeftRadius : 0;
        mRadiusArray[1] = topLeftRadius > 0 ? topLeftRadius : 0;
        // 右上
        mRadiusArray[2] = topRightRadius > 0 ? topRightRadius : 0;
        mRadiusArray[3] = topRightRadius > 0 ? topRightRadius : 0;
        // 右下
        mRadiusArray[4] = bottomRightRadius > 0 ? bottomRightRadius : 0;
        mRadiusArray[5] = bottomRightRadius > 0 ? bottomRightRadius : 0;
        // 左下
        mRadiusArray[6] = bottomLeftRadius > 0 ? bottomLeftRadius : 0;
        mRadiusArray[7] = bottomLeftRadius > 0 ? bottomLeftRadius : 0;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        // 圆角区域裁剪
        mPath.reset();
        // The top and bottom add getScrollY, and the right edge adds getScrollX, so the clip
        // follows the scrolled canvas.
        mRectF.set(0, scrollY, getWidth() + scrollX, getHeight() + scrollY);
        mPath.addRoundRect(mRectF, mRadiusArray, Path.Direction.CW);
        // The clip is set before super.onDraw so that whatever that call draws is clipped.
        canvas.clipPath(mPath);

        super.onDraw(canvas);
    }

}
