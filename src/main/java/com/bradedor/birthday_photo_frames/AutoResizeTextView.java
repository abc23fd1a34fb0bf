/*
 * Keeps the text within the view's width by shrinking the font one pixel at a time, after every
 * resize and every text change. The size only ever goes down, never back up.
 */
package com.bradedor.birthday_photo_frames;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits its width.
 */
public class AutoResizeTextView extends TextView {

    public AutoResizeTextView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth());
    }

    private void fitText(int width) {
        // Padding is subtracted so the text is measured against the room it really has. Before the
        // first layout the width is 0, so available is not above 0 and nothing shrinks.
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Trial sizes go on a copy, so the view's own paint is untouched and only the final size
        // is applied. The loop stops at the first size that fits, or at 1.
        Paint paint = new Paint(getPaint());
        float size = paint.getTextSize();
        while (available > 0 && size > 1 && paint.measureText(getText().toString()) > available) {
            paint.setTextSize(--size);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
