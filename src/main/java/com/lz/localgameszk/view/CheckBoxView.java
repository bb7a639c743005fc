/*
 * An image view that toggles between a checked look, its original image over a coloured rounded
 * background, and an unchecked look with no image and the inherited background. Clicks flip the
 * state and report the new value to an IOnCheckBoxChanged listener, while setChecked changes the
 * look without notifying anyone. After the first layout it asks its parent to route touches in a
 * wider rectangle to it, so the small box is easier to hit.
 */
package com.lz.localgameszk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lz.localgameszk.R;
import com.lz.localgameszk.interfac.CustClickListener;
import com.lz.localgameszk.utils.ScreenUtils;

public class CheckBoxView extends FitSizeImageView {
    private boolean checked;
    private Drawable imageChecked;
    private GradientDrawable drawableChecked;
    private int background_color_checked;
    private IOnCheckBoxChanged mOnCheckBoxChanged;

    public void setmOnCheckBoxChanged(IOnCheckBoxChanged mOnCheckBoxChanged) {
        this.mOnCheckBoxChanged = mOnCheckBoxChanged;
    }

    public CheckBoxView(Context context) {
        this(context, null);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The corner radius comes from bg_params and the checked colour from the CheckBoxView
     * attributes, defaulting to transparent; a radius of 0 leaves the corners square.
     */
    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        float corner_radius;
        TypedArray arrays = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        corner_radius = arrays.getDimension(R.styleable.bg_params_corner_radius, 0);
        arrays.recycle();

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CheckBoxView);
        background_color_checked = a.getColor(R.styleable.CheckBoxView_background_color_checked, getResources().getColor(android.R.color.transparent));
        a.recycle();

        drawableChecked = new GradientDrawable();
        drawableChecked.setColor(background_color_checked);
        if (corner_radius > 0) {
            float radius = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius);
            drawableChecked.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }

        //获取选取图片
        imageChecked = getDrawable();
        //默认取消选中
        setChecked(false);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the enlargement run once, after the first
                // layout pass.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //注释：扩大点击区域-----------------------------------
                final View parent = (View) getParent();
                if (parent != null) {
                    // Posting to the parent defers reading the hit rect until the parent's current
                    // work finishes. A parent holds only one TouchDelegate, so the last view to
                    // set one in a parent owns the enlarged area.
                    parent.post(new Runnable() {
                        public void run() {
                            final Rect rect = new Rect();
                            CheckBoxView.this.getHitRect(rect);
                            // A 40 by 40 hit rect from (10,10) to (50,50) becomes 240 by 240, from
                            // (-90,-90) to (150,150).
                            int out = 100;
                            rect.top -= out;    // increase top hit area
                            rect.bottom += out; // increase bottom hit area
                            rect.left -= out;   // increase left hit area
                            rect.right += out;  // increase right hit area
                            parent.setTouchDelegate(new TouchDelegate(rect,CheckBoxView.this));
                        }
                    });
                }
                //----------------------------------------------------

            }

        });


        setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The new state is applied before the listener runs, so onChanged receives the
                // value after the flip and isChecked agrees with it.
                setChecked(!checked);
                if (mOnCheckBoxChanged != null) {
                    mOnCheckBoxChanged.onChanged(checked);
                }
            }
        });

    }


    public boolean isChecked() {
        return checked;
    }

    /**
     * Unchecked uses drawable, the background field inherited from the parent class, and removes
     * the image.
     */
    public void setChecked(boolean select) {
        this.checked = select;
        if (select) {
            setBackground(drawableChecked);
            setImageDrawable(imageChecked);
        } else {
            setBackground(drawable);
            setImageDrawable(null);
        }
    }

    public interface IOnCheckBoxChanged {
        void onChanged(boolean isChecked);
    }

}
