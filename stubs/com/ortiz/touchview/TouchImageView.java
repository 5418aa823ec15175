// Stand-in for the TouchImageView library (com.github.MikeOrtiz:TouchImageView), which Maven Central
// does not serve. Only what the app calls: the view made from a context; it shows its picture as
// an ImageView does, without the library's pinch zoom.
package com.ortiz.touchview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view; the real library adds pinch and double-tap zoom. */
public class TouchImageView extends AppCompatImageView {

    public TouchImageView(Context context) {
        super(context);
    }
}
