package com.selbero.azimov.model.tiles;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.MenuItemStyle;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.util.Navigator;

/**
 * A My Profile tile that opens a navigation path (such as "/barcode_viewer?barcode_format=QR_CODE")
 * when pressed. The other tiles are link tiles with their own fixed path.
 */
public class LinkTile implements MenuItemStyle {

    private final String title;
    private final String url;
    private boolean enabled = true;
    private boolean needsLogin;
    private int labelRes;
    private int color;
    private int height;
    private int columnSpan = 1;
    private int iconRes;
    private String iconName;

    public LinkTile(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /** The navigation path the tile opens. */
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Shown unless it needs a sign-in and no attendee is signed in. */
    @Override
    public boolean isVisibleFor(Context context) {
        return !needsLogin || AppSettings.isLoggedIn(context);
    }

    @Override
    public String getLabel(Context context) {
        return labelRes != 0 ? context.getString(labelRes) : title;
    }

    @Override
    public void setLabelRes(int labelRef) {
        this.labelRes = labelRef;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    /** The columns the tile spans. */
    @Override
    public int getWidth() {
        return columnSpan;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    @Override
    public void setNeedsLogin(boolean needsLogin) {
        this.needsLogin = needsLogin;
    }

    /** Tiles keep the order they were listed in. */
    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /** The icon resource set, else the drawable named by the icon name; null when neither is there. */
    @Override
    public Drawable getIcon() {
        Context context = Controller.getContext();
        int res = iconRes;
        if (res == 0 && !TextUtils.isEmpty(iconName)) {
            res = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        }
        return res != 0 ? ContextCompat.getDrawable(context, res) : null;
    }

    /** Opens the tile's path in the main window; a disabled tile does nothing. */
    @Override
    public View.OnClickListener createClickListener(FragmentActivity activity) {
        return v -> {
            if (enabled && !TextUtils.isEmpty(url)) {
                Navigator.open(new MessageArguments(url));
            }
        };
    }

    @Override
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    public void setIconName(String name) {
        this.iconName = name;
    }
}
