/*
 * The three bars are the only colour state. getColor reads them on every change to repaint the
 * preview, and once more on OK to pass the colour to the listener. The alpha is always full,
 * whatever alpha the initial colour had.
 */
package com.bradedor.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.bradedor.birthday_photo_frames.R;

/**
 * Red, green and blue bars that start at the given colour, a preview, and OK, which hands the
 * colour to the listener and closes.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * Read only in onCreate, to seed the bars.
     */
    private final int initialColor;
    private final OnColorSelectedListener listener;
    private SeekBar sb_red, sb_green, sb_blue;
    private View view_preview;

    /**
     * The listener must not be null, because OK calls it without a check.
     */
    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
        this.initialColor = initialColor;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_color_picker);
        view_preview = findViewById(R.id.view_preview);
        sb_red = (SeekBar) findViewById(R.id.sb_red);
        sb_green = (SeekBar) findViewById(R.id.sb_green);
        sb_blue = (SeekBar) findViewById(R.id.sb_blue);
        // Splits the start colour into channels from 0 to 255; for example, 0xFF8040C0 gives 128,
        // 64 and 192. The layout's bars need a maximum of at least 255, or setProgress clamps the
        // value and the start colour is lost.
        sb_red.setProgress(Color.red(initialColor));
        sb_green.setProgress(Color.green(initialColor));
        sb_blue.setProgress(Color.blue(initialColor));
        // Painted here directly because the change listener is not attached yet, so the
        // setProgress calls above trigger no repaint.
        view_preview.setBackgroundColor(getColor());

        // One listener serves all three bars, since any change needs the same recompute.
        SeekBar.OnSeekBarChangeListener preview = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                view_preview.setBackgroundColor(getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sb_red.setOnSeekBarChangeListener(preview);
        sb_green.setOnSeekBarChangeListener(preview);
        sb_blue.setOnSeekBarChangeListener(preview);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the colour before the dialog closes.
                listener.onColorSelected(getColor());
                dismiss();
            }
        });
    }

    /**
     * Red 200, green 0 and blue 100 give the opaque Color.rgb(200, 0, 100).
     */
    private int getColor() {
        return Color.rgb(sb_red.getProgress(), sb_green.getProgress(), sb_blue.getProgress());
    }
}
