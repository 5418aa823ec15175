package platform.core.app.provider;

import android.os.Build;

import core.product.AppInfo;

/** The app and device facts appended to a feedback e-mail, one per line under a divider. */
public final class AppInfoFormatter {

    private AppInfoFormatter() {
    }

    public static String format(AppInfo info) {
        return "\n\n\n----\n"
                + "App Version: " + info.getVersion() + " (" + info.getBuild() + ")\n"
                + "App Code: " + info.getAppCode() + '\n'
                + "Event Code: " + info.getEventCode() + '\n'
                + "Device: " + Build.MANUFACTURER + ' ' + Build.MODEL + '\n'
                + "Android: " + Build.VERSION.RELEASE;
    }
}
