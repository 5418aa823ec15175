/*
 * Host contract joining text and lifecycle callbacks with dismissal, a notice of why a snackbar
 * was dismissed, and a title setter.
 */
package com.selbero.azimov.contract;

import com.selbero.azimov.util.message.SnackbarBuilder;

public interface ActivityContract extends TextCallback, LifecycleCallbacks {
    void dismiss();

    void onDismissed(SnackbarBuilder.DismissReason dismissReason);

    void setTitle(String text);
}
