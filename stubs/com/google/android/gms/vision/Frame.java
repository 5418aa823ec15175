/*
 * Holds only a bitmap, where the library's frame also carries metadata and image data.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

/** Stand-in for Play services vision's Frame: one camera picture. */
public class Frame {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
