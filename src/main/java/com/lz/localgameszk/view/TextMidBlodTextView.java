/*
 * Draws text in a heavier weight by switching the paint to FILL_AND_STROKE before each draw. It
 * differs from TextMidBlodCiYuTextView only in its thinner 1.5 stroke width.
 */
package com.lz.localgameszk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class TextMidBlodTextView extends FitSizeTextView {
    public TextMidBlodTextView(Context context) {
        super(context);
    }

    public TextMidBlodTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextMidBlodTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        // The stroke width is in pixels, so it adds the same thickness at any text size or screen
        // density.
        getPaint().setStrokeWidth(1.5f);
        super.onDraw(canvas);
    }
}
