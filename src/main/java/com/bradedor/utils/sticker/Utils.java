package com.bradedor.utils.sticker;

import android.content.Context;

/**
 * Holds the size of the editing area, which text art is sized by.
 */
public class Utils {

    private static Utils instance;
    private int[] viewSize;

    /**
     * There is one shared instance, and each call replaces its view size, so the latest caller's
     * size wins. context and imageSize are not kept.
     */
    public static Utils getInstance(Context context, int[] viewSize, int[] imageSize) {
        if (instance == null) {
            instance = new Utils();
        }
        instance.viewSize = viewSize;
        return instance;
    }

    public int getViewWidth() {
        // Index 0 holds the width.
        return viewSize[0];
    }
}
