package com.lz.localgameszk.view.roundedimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lz.localgameszk.R;

/**
 * ImageView showing its image with rounded corners. Every image set on it is wrapped in a
 * RoundedDrawable, so getDrawable() returns a RoundedDrawable (or null).
 * The view itself draws with FIT_XY; the scale type set by the user is done by the drawable.
 */
public class RoundedImageView extends ImageView {

    /**
     * 圆角（像素），顺序：左上=0、右上=1、右下=2、左下=3
     */
    protected final float[] mCornerRadii = new float[4];

    /**
     * The user's scale type. It is set already while the ImageView constructor runs, so it has no
     * field initializer.
     */
    private ScaleType mScaleType;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
        float cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
        // 单个角没有设置时使用corner_radius
        mCornerRadii[0] = a.getDimension(R.styleable.RoundedImageView_corner_radius_left_top, cornerRadius);
        mCornerRadii[1] = a.getDimension(R.styleable.RoundedImageView_corner_radius_right_top, cornerRadius);
        mCornerRadii[2] = a.getDimension(R.styleable.RoundedImageView_corner_radius_right_bottom, cornerRadius);
        mCornerRadii[3] = a.getDimension(R.styleable.RoundedImageView_corner_radius_left_bottom, cornerRadius);
        a.recycle();

        if (mScaleType == null) {
            mScaleType = ScaleType.FIT_CENTER;
        }
        super.setScaleType(ScaleType.FIT_XY);
        // android:src was set by the ImageView constructor before the fields existed
        setImageDrawable(getDrawable());
    }

    /**
     * @param corner 0 左上, 1 右上, 2 右下, 3 左下
     */
    public float getCornerRadius(int corner) {
        return mCornerRadii[corner];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        RoundedDrawable roundedDrawable = RoundedDrawable.fromDrawable(drawable);
        if (roundedDrawable != null) {
            roundedDrawable.setScaleType(mScaleType);
            if (mCornerRadii != null) {
                roundedDrawable.setCornerRadii(mCornerRadii);
            }
        }
        super.setImageDrawable(roundedDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageDrawable(bm == null ? null : new BitmapDrawable(getResources(), bm));
    }

    @Override
    public void setImageResource(int resId) {
        setImageDrawable(resId == 0 ? null : getContext().getResources().getDrawable(resId, getContext().getTheme()));
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        // The drawable fills the content area and places the bitmap itself
        super.setScaleType(ScaleType.FIT_XY);
        Drawable drawable = getDrawable();
        if (drawable instanceof RoundedDrawable) {
            ((RoundedDrawable) drawable).setScaleType(scaleType);
        }
    }

    @Override
    public ScaleType getScaleType() {
        return mScaleType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 子类可能在构造之后修改了mCornerRadii
        Drawable drawable = getDrawable();
        if (drawable instanceof RoundedDrawable) {
            ((RoundedDrawable) drawable).setCornerRadii(mCornerRadii);
        }
        super.onDraw(canvas);
    }
}
