/*
 * Draws one line of text as a movable sticker. setTextArtEntity sets the text, colour and font,
 * takes the size from the editing width held by Utils, and derives the margin from that size.
 * onMeasure, onDraw and the close-tap test all depend on that margin. Every touch goes first to a
 * gesture detector for taps and then to the MultiTouchListener, whose result decides whether the
 * event is consumed. The listener must be set before the first tap. disableAll hides the border
 * and the close control and turns the corner back into an ordinary tap area.
 */
package com.bradedor.utils.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.myandroid.views.MultiTouchListener;

/**
 * Draws a text in its colour and font, sized from Utils, inside a border with a close control at
 * its top right. It can be dragged; a tap on it clicks it, a tap on the close control removes it.
 */
public class TextArtView extends View {

    public interface TextArtListener {
        void onSingleTapped(View v);

        void onDoubleTapped(View v, String text, int textColor, Typeface typeFace);

        void onClosed(View v);
    }

    /**
     * Supplies the editing width; it must already hold a size when setTextArtEntity runs.
     */
    private final Utils utils;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final MultiTouchListener mover = new MultiTouchListener();
    private final GestureDetector gestureDetector;
    private TextArtListener listener;
    private String text = "";
    private boolean controlsEnabled = true;
    // Room round the text for the border and the close control.
    private float margin;

    public TextArtView(Context context, Utils utils) {
        super(context);
        this.utils = utils;
        controlPaint.setStrokeWidth(3);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The close area is the margin-by-margin square at the top right, which holds the
                // red circle drawn in onDraw. The view is removed from its parent before the
                // listener is told, so the listener sees it already detached.
                if (controlsEnabled && e.getX() >= getWidth() - margin && e.getY() <= margin) {
                    ((ViewGroup) getParent()).removeView(TextArtView.this);
                    listener.onClosed(TextArtView.this);
                } else {
                    // Runs any OnClickListener and accessibility handling before the selection
                    // callback.
                    performClick();
                    listener.onSingleTapped(TextArtView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Hands back the current text, colour and font together.
                listener.onDoubleTapped(TextArtView.this, text, textPaint.getColor(), textPaint.getTypeface());
                return true;
            }
        });
    }

    public void setTextArtEntity(JSONResponse.TextArtEntity textArt, String text, int textColor, Typeface typeface, int id) {
        this.text = text;
        textPaint.setColor(textColor);
        textPaint.setTypeface(typeface);
        // For example, a textSize of 0.12 on a 1000 px wide area gives 120 px.
        float size = textArt.textSize * utils.getViewWidth();
        textPaint.setTextSize(size);
        // Long text shrinks so that it and its close control fit the editing area's width.
        float width = textPaint.measureText(text) + size;
        if (width > utils.getViewWidth()) {
            size = size * utils.getViewWidth() / width;
            textPaint.setTextSize(size);
        }
        // Half the final size, so the border and the close control scale with the text.
        margin = size / 2;
        // The measured size depends on the text and the margin, so a new layout is needed, not
        // just a redraw.
        requestLayout();
        invalidate();
    }

    public void disableAll() {
        controlsEnabled = false;
        invalidate();
    }

    public void setOnTextArtListener(TextArtListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The width is the text plus one margin on each side. The height is the font's full line,
        // from ascent to descent, plus a margin above and below.
        setMeasuredDimension((int) (textPaint.measureText(text) + 2 * margin),
                (int) (metrics.descent - metrics.ascent + 2 * margin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ascent is negative, so a baseline at margin − ascent puts the top of the text at
        // margin.
        canvas.drawText(text, margin, margin - textPaint.getFontMetrics().ascent, textPaint);
        if (controlsEnabled) {
            // half is the middle of the margin band. The border runs along it, and the circle of
            // radius half centred at (width − half, half) fills exactly the square that
            // onSingleTapUp treats as close.
            float half = margin / 2;
            controlPaint.setStyle(Paint.Style.STROKE);
            controlPaint.setColor(Color.LTGRAY);
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, controlPaint);
            controlPaint.setStyle(Paint.Style.FILL);
            controlPaint.setColor(Color.RED);
            canvas.drawCircle(getWidth() - half, half, half, controlPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, but its result is ignored; the return value comes from
        // the mover.
        gestureDetector.onTouchEvent(event);
        return mover.onTouch(this, event);
    }
}
