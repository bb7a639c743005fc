/*
 * Draws text in a heavier weight by switching the paint to FILL_AND_STROKE before each draw, which
 * thickens every glyph. It differs from TextMidBlodTextView only in its 2.2 stroke width.
 */
package com.lz.localgameszk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class TextMidBlodCiYuTextView extends FitSizeTextView {
    public TextMidBlodCiYuTextView(Context context) {
        super(context);
    }

    public TextMidBlodCiYuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextMidBlodCiYuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        // The stroke width is in pixels, so it adds the same thickness at any text size or screen
        // density.
        getPaint().setStrokeWidth(2.2f);
        super.onDraw(canvas);
    }
}
