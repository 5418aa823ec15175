/*
 * A view whose ellipse size can be set, with access to the underlying Android view.
 */
package com.selbero.azimov.contract;

import android.view.View;

public interface EllipseView {
    void setEllipseSize(int size);

    View getView();
}
