package com.selbero.azimov.contract;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface MenuItemStyle {
    boolean isEnabled();

    void setEnabled(boolean enabled);

    /**
     * Visibility and label depend on a Context, while color, width, height and order are plain
     * ints.
     */
    boolean isVisibleFor(Context context);

    String getLabel(Context context);

    void setLabelRes(int labelRef);

    int getColor();

    void setColor(int color);

    int getWidth();

    int getHeight();

    int getOrder();

    String getTitle();

    Drawable getIcon();

    /**
     * A click listener is built on request for a given activity.
     */
    View.OnClickListener createClickListener(androidx.fragment.app.FragmentActivity activity);

    void setIconRes(int iconRes);

    void setIconName(String name);

    void setHeight(int height);

    /** The number of grid columns the item spans. */
    void setColumnSpan(int columnSpan);

    /** Whether the item shows only to a signed-in attendee. */
    void setNeedsLogin(boolean needsLogin);
}
