package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for AndroidX View Binding's ViewBinding (Google Maven only): a class holding the views
 * of one inflated layout, whose top view is {@link #getRoot()}.
 */
public interface ViewBinding {
    /** The top view of the inflated layout. */
    View getRoot();
}
