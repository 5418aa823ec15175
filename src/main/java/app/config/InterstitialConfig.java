package app.config;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selbero.azimov.Settings;
import com.selbero.azimov.model.ButtonBinder;

/**
 * The start-up interstitial: whether it shows, its images, its link, how long it stays and how
 * often it comes back, read from the settings.
 */
public final class InterstitialConfig {

    /** The drawable shown when neither image can be loaded. */
    private static final String PLACEHOLDER_DRAWABLE = "interstitial_placeholder";

    private InterstitialConfig() {
    }

    /** CONFIG_interstitial_enabled, false when unset. */
    public static boolean isEnabled() {
        return Boolean.TRUE.equals(Settings.getBoolean("CONFIG_interstitial_enabled", false));
    }

    /**
     * CONFIG_interstitial_video_enabled, else the info_interstitial_video_enabled resource: a link's
     * "video_url" plays full screen before its screen opens.
     */
    public static boolean isVideoEnabled() {
        return Boolean.TRUE.equals(Settings.getBooleanRes("CONFIG_interstitial_video_enabled", com.selbero.azimov.ConfigResources.info_interstitial_video_enabled));
    }

    /**
     * CONFIG_interstitial_drawable: the name of the (portrait) image, a blob of that key in the
     * event's settings or a drawable of that name; "interstitial" when unset.
     */
    public static String getDrawableName() {
        return Settings.getStringOr("CONFIG_interstitial_drawable", "interstitial");
    }

    /** CONFIG_interstitial_interval_hours: the hours before it shows again, 24 when unset. */
    public static int getIntervalHours() {
        return intSetting("CONFIG_interstitial_interval_hours", 24);
    }

    /** CONFIG_interstitial_delay_seconds: the seconds it stays before start-up goes on, 5 when unset. */
    public static int getDelaySeconds() {
        return intSetting("CONFIG_interstitial_delay_seconds", 5);
    }

    /** CONFIG_interstitial_url: the link that a tap on the image opens, null when unset. */
    public static String getInterstitialUrl() {
        return Settings.getStringOr("CONFIG_interstitial_url", null);
    }

    /** The image named {@link #getDrawableName()}, scaled down to fit, or null when there is none. */
    public static Bitmap getPortraitImage(int width, int height) {
        String name = getDrawableName();
        return TextUtils.isEmpty(name) ? null : Settings.getBitmap(name, width, height);
    }

    /**
     * The landscape image, named {@link #getDrawableName()} + "_landscape", scaled down to fit, or
     * null when there is none.
     */
    public static Bitmap getLandscapeImage(int width, int height) {
        String name = getDrawableName();
        return TextUtils.isEmpty(name) ? null : Settings.getBitmap(name + "_landscape", width, height);
    }

    /** The id of the drawable "interstitial_placeholder", or 0 when the app has none. */
    public static int getPlaceholderResId() {
        return ButtonBinder.getIdentifier("drawable", PLACEHOLDER_DRAWABLE);
    }

    private static int intSetting(String key, int def) {
        Integer value = Settings.getInteger(key, def);
        return value != null ? value : def;
    }
}
