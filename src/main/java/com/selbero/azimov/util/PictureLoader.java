package com.selbero.azimov.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Picture sizes: a requested width and height, and the screen's size in pixels.
 */
public final class PictureLoader {

    private PictureLoader() {
    }

    /**
     * The screen's width in pixels, for the display the context's resources describe.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * The screen's height in pixels, for the display the context's resources describe.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * A width and height in pixels that a picture is loaded for.
     */
    public static final class Size {

        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
