/*
 * Draws a bitmap through a BitmapShader, filling a path with four rounded corners. draw lays the
 * bitmap out by the scale type, maps it onto that area with the shader matrix, and rounds the part
 * that overlaps the bounds. fromDrawable turns any drawable into one of these. RoundedImageView
 * sets the radii and scale type before each draw. The rectangles, path, matrix and radius array
 * are reused on every draw.
 */
package com.lz.localgameszk.view.roundedimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Draws a bitmap inside its bounds, clipped to a rectangle with four rounded corners.
 * The bitmap is placed by the scale type given by RoundedImageView (the view itself draws the
 * drawable with FIT_XY, so the bounds are the view's content area).
 */
public class RoundedDrawable extends Drawable {

    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrixShader = new Matrix();
    private final Path mPath = new Path();
    private final RectF mRectBounds = new RectF();
    private final RectF mRectBitmap = new RectF();
    private final RectF mRectDraw = new RectF();
    private final RectF mRectShape = new RectF();
    /**
     * Eight values, the x and y radius per corner, filled from mCornerRadii on each draw.
     */
    private final float[] mFloatRadii = new float[8];

    /**
     * 圆角，顺序：左上、右上、右下、左下
     */
    private final float[] mCornerRadii = new float[4];
    /**
     * Unknown or null scale types end up as FIT_CENTER.
     */
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

    public RoundedDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
        // The source rectangle is the full bitmap. A 0x0 bitmap makes it empty, and draw then
        // skips.
        mRectBitmap.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // CLAMP repeats edge pixels outside the bitmap, but the path never extends beyond the
        // mapped bitmap area, so they do not show.
        mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /**
     * Wraps any drawable: a BitmapDrawable gives its bitmap, another drawable is drawn into a new
     * bitmap of its intrinsic size. Null stays null.
     */
    public static RoundedDrawable fromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // An existing RoundedDrawable is returned unchanged, so wrapping it again adds no extra
        // layer.
        if (drawable instanceof RoundedDrawable) {
            return (RoundedDrawable) drawable;
        }
        // A BitmapDrawable without a bitmap falls through to being drawn onto a new bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return new RoundedDrawable(((BitmapDrawable) drawable).getBitmap());
        }
        // 颜色等没有尺寸的drawable画到2x2的位图上
        int width = Math.max(drawable.getIntrinsicWidth(), 2);
        int height = Math.max(drawable.getIntrinsicHeight(), 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This overwrites the bounds of the source drawable passed in.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return new RoundedDrawable(bitmap);
    }

    public void setCornerRadii(float[] cornerRadii) {
        // Only the first four values are copied, and the passed array must hold at least four.
        System.arraycopy(cornerRadii, 0, mCornerRadii, 0, 4);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // invalidateSelf makes the attached view redraw with the new layout.
        mScaleType = scaleType == null ? ImageView.ScaleType.FIT_CENTER : scaleType;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        RectF bounds = mRectBounds;
        bounds.set(getBounds());
        // Empty bounds or an empty bitmap return early, which also keeps the scale divisions below
        // away from zero.
        if (bounds.isEmpty() || mRectBitmap.isEmpty()) {
            return;
        }
        // 按缩放方式计算位图的绘制区域
        float bw = mRectBitmap.width();
        float bh = mRectBitmap.height();
        float scale;
        switch (mScaleType) {
            case FIT_XY:
                mRectDraw.set(bounds);
                break;
            case CENTER_CROP:
                // CENTER_CROP: a 100x50 bitmap in 200x200 bounds gives scale max(2, 4) = 4, so it
                // is drawn at 400x200 with left at -100, and the overflow is cut off by the
                // intersection below.
                scale = Math.max(bounds.width() / bw, bounds.height() / bh);
                setCentered(bounds, bw * scale, bh * scale);
                break;
            case CENTER:
                setCentered(bounds, bw, bh);
                break;
            case CENTER_INSIDE:
                // Capped at 1, so CENTER_INSIDE shrinks large bitmaps but never enlarges small
                // ones.
                scale = Math.min(1f, Math.min(bounds.width() / bw, bounds.height() / bh));
                setCentered(bounds, bw * scale, bh * scale);
                break;
            default:
                // FIT_CENTER and every other type not listed above (FIT_START, FIT_END, MATRIX)
                // are drawn as a centred fit.
                scale = Math.min(bounds.width() / bw, bounds.height() / bh);
                setCentered(bounds, bw * scale, bh * scale);
                break;
        }
        // The matrix maps bitmap pixels onto mRectDraw, so the shader paints the bitmap exactly
        // where the scale type placed it.
        mMatrixShader.setRectToRect(mRectBitmap, mRectDraw, Matrix.ScaleToFit.FILL);
        mPaint.getShader().setLocalMatrix(mMatrixShader);

        // 只画位图与bounds重叠的部分，圆角在这个区域上
        if (!mRectShape.setIntersect(mRectDraw, bounds)) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            mFloatRadii[i * 2] = mCornerRadii[i];
            mFloatRadii[i * 2 + 1] = mCornerRadii[i];
        }
        mPath.reset();
        mPath.addRoundRect(mRectShape, mFloatRadii, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);
    }

    private void setCentered(RectF bounds, float width, float height) {
        // When the draw size exceeds the bounds, the offsets go negative and the bitmap spills
        // evenly on both sides.
        float left = bounds.left + (bounds.width() - width) / 2f;
        float top = bounds.top + (bounds.height() - height) / 2f;
        mRectDraw.set(left, top, left + width, top + height);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The result is always TRANSLUCENT, because the rounded corners leave transparent pixels
        // whatever the bitmap holds.
        return PixelFormat.TRANSLUCENT;
    }
}
