// Stand-in for the com.knef.stickerview library, which no registry serves: an image that can be
// dragged and scaled, with a border as its control while the controls are visible.
package com.knef.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.myandroid.views.MultiTouchListener;

public class StickerImageView extends ImageView {

    private final Paint border = new Paint();
    private boolean controlsVisible = true;

    public StickerImageView(Context context) {
        super(context);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
        border.setColor(Color.LTGRAY);
        setOnTouchListener(new MultiTouchListener());
    }

    public void setControlsVisibility(boolean visible) {
        controlsVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (controlsVisible) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, border);
        }
    }
}
