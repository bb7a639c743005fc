/*
 * Draws outlined text by painting a hidden TextView, built from the same attributes, in
 * stroke-only style, then drawing this view's filled text over it. The overrides copy text, size,
 * padding, color, layout params, measurement and layout bounds to that second view so that both
 * sets of glyphs line up.
 */
package com.lz.localgameszk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgameszk.R;

/**
 * 可设置轮廓颜色与宽度的TextView
 */
public class StrokeTextView extends FitSizeTextView {

    private TextView outlineTextView = null;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // This view is never attached to a parent. It is only measured, laid out and drawn through
        // this view's callbacks.
        outlineTextView = new TextView(context, attrs, defStyle);

        init(attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // The TextView superclass constructor calls setText before outlineTextView is assigned, so
        // the field can still be null here.
        if (outlineTextView != null) {
            outlineTextView.setText(text);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        outlineTextView.setTextSize(unit, size);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        try {
            if (outlineTextView != null) {
                outlineTextView.setPadding(left, top, right, bottom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        try {
            if (outlineTextView != null) {
                // This also recolors the outline with the fill color, so setOutlineTextViewColor
                // has to be called afterwards to keep a separate stroke color.
                outlineTextView.setTextColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The color is parsed with Color.parseColor, for example "#FF0000". An empty string is
     * ignored, and an unparsable one is caught and logged.
     */
    public void setOutlineTextViewColor(String color) {
        try {
            if (TextUtils.isEmpty(color)) {
                return;
            }
            if (outlineTextView != null) {
                outlineTextView.setTextColor(Color.parseColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.StrokeTextView);

        // Without XML attributes the stroke is transparent and 0.5 px wide. getDimension returns a
        // value already in pixels.
        int strokeColor = a.getColor(
                R.styleable.StrokeTextView_stroke_color, getResources()
                        .getColor(android.R.color.transparent));
        float strokeWidth = a.getDimension(
                R.styleable.StrokeTextView_stroke_width, 0.5f);

        a.recycle();
        TextPaint tp1 = outlineTextView.getPaint();
        tp1.setStrokeWidth(strokeWidth);// 描边宽度
        tp1.setStyle(Paint.Style.STROKE); // 对文字只描边
        outlineTextView.setTextColor(strokeColor); // 描边颜色
        // Gravity is copied only once here, so later gravity changes are not passed to the outline
        // view.
        outlineTextView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        CharSequence outlineText = outlineTextView.getText();
        // The text is synced again if it changed without going through setText, and a redraw is
        // posted.
        if (outlineText == null || !outlineText.equals(getText())) {
            outlineTextView.setText(getText());
            postInvalidate();
        }
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The outline view gets the same bounds this view got from its parent.
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first, so the fill covers the inner half of the stroke and only the
        // outer edge shows.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }
}
