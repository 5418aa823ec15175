package com.selbero.azimov.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.services.AppSettings;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app's grab-bag of small helpers: main-thread posting, text checks, device and login state,
 * opening links, restarting the app and classes named by settings.
 */
public final class AdvertisingUtils {

    private static final String TAG = "AdvertisingUtils";

    /** A class of the Google Maps SDK; the app has maps when it is on the class path. */
    private static final String MAPS_CLASS = "com.google.android.gms.maps.GoogleMap";

    private static volatile Handler mainHandler;

    private AdvertisingUtils() {
    }

    /**
     * True when the Google Maps SDK is part of the app. Whether Play services is installed and
     * up to date is left to the caller (Loader asks GoogleApiAvailability itself and offers the
     * update), so a device with outdated Play services still answers true here.
     */
    public static boolean isGoogleMapsAvailable(Context context) {
        try {
            ClassLoader loader = context != null ? context.getClassLoader() : AdvertisingUtils.class.getClassLoader();
            Class.forName(MAPS_CLASS, false, loader);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /** Runs the task at once when called on the main thread, otherwise posts it to the main looper. */
    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getMainHandler().post(task);
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Converts density-independent pixels to pixels on this device's screen, rounded. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Controller.getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * A content Uri for the app's own file that other apps may be granted to read: the app's file
     * provider (authority: package name + ".fileprovider", folders in res/xml/share_file_paths.xml).
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** Posts the task to the main looper, to run after what is already queued there. */
    public static void post(Runnable task) {
        getMainHandler().post(task);
    }

    /** Same as {@link #runOnMain(Runnable)}. */
    public static void runOnUiThread(Runnable task) {
        runOnMain(task);
    }

    /** Shows the text in a short toast, posted to the main thread. */
    public static void showToast(Context context, String text) {
        runOnMain(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    /** True when an attendee is signed in. */
    public static boolean isLoggedIn() {
        return AppSettings.isLoggedIn(Controller.getContext());
    }

    /** True on a device whose smallest width is 600dp or more. */
    public static boolean isTablet() {
        return Controller.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** True when the screen shows one panel at a time (its smallest width under 600dp). */
    public static boolean isPhoneLayout(Context context, android.content.res.Resources resources) {
        return resources.getConfiguration().smallestScreenWidthDp < 600;
    }

    /**
     * Starts the given activity as the root of a new task, replacing every activity of the app's
     * task, and finishes the calling activity.
     */
    public static void restartApp(Activity activity, Class<?> activityClass) {
        Context context = activity != null ? activity : Controller.getContext();
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (activity != null) {
            activity.finish();
        }
    }

    /** Opens this app's page in the store (the store app where there is one, else the web store); the title is not shown. */
    public static void openAppStore(Activity activity, String title) {
        UrlLauncher launcher = UrlLauncher.forUrl(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        launcher.openStore();
        launcher.launch();
    }

    /** The app's id on this device: a random UUID made on first use and kept in the prefs. */
    public static String getDeviceId(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_uuid", null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString();
            prefs.edit().putString("device_uuid", id).apply();
        }
        return id;
    }

    /** True for a string with at least one character. */
    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    /** True for a link that has a scheme and a host or path, as in https://x.com/a or app://event/1. */
    public static boolean isValidUrl(String url) {
        if (!hasValue(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        return uri.getScheme() != null && (uri.getHost() != null || uri.getPath() != null);
    }

    /** True for a string with at least one character other than white space. */
    /** True when no role is required, or the signed-in user has the role. */
    public static boolean hasAccess(android.app.Activity activity, String role) {
        return TextUtils.isEmpty(role) || com.selbero.azimov.services.SyncSession.hasPermission(role);
    }

    public static boolean hasValue(String value) {
        return value != null && value.trim().length() > 0;
    }

    /** True for a key that can be stored: not null and not only white space. */
    public static boolean isUsable(String key) {
        return hasValue(key);
    }

    /**
     * Opens the link with whatever app handles it (a browser for web links). Without an activity
     * it is started from the application as a new task. A link nothing handles is only logged.
     */
    public static void openLink(Activity activity, String url) {
        if (!hasValue(url)) {
            return;
        }
        Context context = activity != null ? activity : Controller.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "No app opens " + url, e);
        }
    }

    /**
     * The class whose fully qualified name the setting holds, or the default class when the
     * setting is unset or names no class that can be loaded.
     */
    public static Class<?> getConfigClass(String key, Class<?> defaultClass) {
        String className = Settings.getString(key);
        if (TextUtils.isEmpty(className)) {
            return defaultClass;
        }
        try {
            return Class.forName(className.trim());
        } catch (ClassNotFoundException | LinkageError e) {
            Logger.warn(TAG, "Setting " + key + " names no class: " + className, e);
            return defaultClass;
        }
    }

    /**
     * The activity class of that name: a fully qualified name, or a simple name taken in the
     * app's package (e.g. "DualPanelActivity"); null when it names no activity.
     */
    public static Class<?> getActivityClass(String name) {
        if (!hasValue(name)) {
            return null;
        }
        String className = name.trim();
        if (!className.contains(".")) {
            className = Controller.getContext().getPackageName() + "." + className;
        }
        try {
            Class<?> type = Class.forName(className);
            return Activity.class.isAssignableFrom(type) ? type : null;
        } catch (ClassNotFoundException | LinkageError e) {
            Logger.warn(TAG, "No activity named " + name, e);
            return null;
        }
    }

    /** The soft input modes that {@link #saveSoftInputMode} kept, by activity. */
    private static final java.util.Map<Activity, Integer> savedSoftInputModes = new java.util.WeakHashMap<>();

    /** Keeps the activity window's soft input mode, for {@link #restoreSoftInputMode}. */
    public static void saveSoftInputMode(Activity activity) {
        if (activity != null) {
            savedSoftInputModes.put(activity, activity.getWindow().getAttributes().softInputMode);
        }
    }

    /** Puts back the soft input mode that {@link #saveSoftInputMode} kept, if any. */
    public static void restoreSoftInputMode(Activity activity) {
        Integer mode = activity != null ? savedSoftInputModes.remove(activity) : null;
        if (mode != null) {
            activity.getWindow().setSoftInputMode(mode);
        }
    }

    /** Shows the soft keyboard for the view. */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager manager = context != null ? (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE) : null;
        if (manager != null && view != null) {
            manager.showSoftInput(view, 0);
        }
    }

    /** Hides the soft keyboard that the fragment's view shows, if any. */
    public static void hideKeyboard(androidx.fragment.app.Fragment fragment) {
        hideKeyboard(fragment.getActivity(), fragment.getView());
    }

    /** Hides the soft keyboard that the view's window shows, if any. */
    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static Handler getMainHandler() {
        Handler handler = mainHandler;
        if (handler == null) {
            synchronized (AdvertisingUtils.class) {
                handler = mainHandler;
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                    mainHandler = handler;
                }
            }
        }
        return handler;
    }

    /** True when the device has Bluetooth and it is switched on. */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        try {
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Switches Bluetooth on and tells the callback whether it came on: true at once when it is on
     * already, false at once on a device without Bluetooth or when the system refuses, else the
     * outcome of the switch: true at once when the adapter is on as enable() answers, else from
     * the adapter's state broadcast.
     */
    public static void requestBluetoothEnable(final BooleanCallback callback) {
        final BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            callback.onResult(false);
            return;
        }
        if (isBluetoothEnabled()) {
            callback.onResult(true);
            return;
        }

        final Context context = Controller.getAppContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    context.unregisterReceiver(this);
                    callback.onResult(state == BluetoothAdapter.STATE_ON);
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }

        boolean switching;
        try {
            switching = adapter.enable();
        } catch (SecurityException e) {
            Logger.warn(TAG, "Not allowed to switch Bluetooth on", e);
            switching = false;
        }
        // refused, or on already once enable() answers: no state broadcast is to come
        if (!switching || isBluetoothEnabled()) {
            context.unregisterReceiver(receiver);
            callback.onResult(switching);
        }
    }

    private static BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) Controller.getAppContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }

    /**
     * Opens the maps app at the address (a "geo:" link searching it, labelled), from a context
     * that need not be an activity; a toast tells when no app shows maps.
     */
    public static void openMap(Context context, String address, String label) {
        String query = TextUtils.isEmpty(label) ? address : address + " (" + label + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Logger.warn("AdvertisingUtils", "No maps app for " + address, e);
            showToast(context, address);
        }
    }
    /**
     * Opens the e-mail apps' chooser (titled chooserTitle) with a message to the addresses (may be
     * null), the subject, the body and an attachment (may be null); from any context. A toast
     * tells when no app sends e-mail.
     */
    public static void sendEmail(Context context, String[] addresses, String subject, String body,
                                 Uri attachment, String chooserTitle) {
        Intent intent = new Intent(attachment == null ? Intent.ACTION_SENDTO : Intent.ACTION_SEND);
        if (attachment == null) {
            intent.setData(Uri.parse("mailto:"));
        } else {
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (addresses != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Logger.warn("AdvertisingUtils", "No e-mail app", e);
            showToast(context, chooserTitle);
        }
    }

    /** Opens the messaging app with the text, to the phone number (may be null). */
    public static void sendSms(Activity activity, String number, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : Uri.encode(number))));
        intent.putExtra("sms_body", text);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("AdvertisingUtils", "No messaging app", e);
        }
    }

    /** A pixel size times the setting "CONFIG_image_scale_factor" (1 when unset), for images asked of servers. */
    public static int scaleDimension(int pixels) {
        return (int) Math.round(pixels * Settings.getDouble("CONFIG_image_scale_factor", 1d));
    }

    /** True when the screen of that tag has its time filter on (preference "time_filter_<tag>"). */
    public static boolean hasTimeFilter(Context context, String tag) {
        return context != null && context.getSharedPreferences("filters", Context.MODE_PRIVATE)
                .getBoolean("time_filter_" + tag, false);
    }

    /** True when the screen of that tag has its venue filter on (preference "venue_filter_<tag>"). */
    public static boolean hasVenueFilter(Context context, String tag) {
        return context != null && context.getSharedPreferences("filters", Context.MODE_PRIVATE)
                .getBoolean("venue_filter_" + tag, false);
    }

    /** The ids that are in both sets (a new set). */
    public static java.util.Set<Long> intersect(java.util.Set<Long> first, java.util.Set<Long> second) {
        java.util.Set<Long> both = new java.util.HashSet<>(first);
        both.retainAll(second);
        return both;
    }

    /**
     * True when ads may track the user: an advertising id is known and is not the all-zero id that
     * a device gives when the user limits ad tracking.
     */
    public static boolean isAdTrackingEnabled(String advertisingId) {
        return advertisingId != null && !advertisingId.replace("-", "").replace("0", "").isEmpty();
    }

    /** The link as a web address: "http://" put before a link that names no scheme; null and empty stay as they are. */
    public static String formatUrl(String url) {
        if (!hasValue(url)) {
            return url;
        }
        String trimmed = url.trim();
        return trimmed.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? trimmed : "http://" + trimmed;
    }

    /** Runs the task on the main thread, now when on it. */
    public static void runOnMainThread(Runnable task) {
        runOnMain(task);
    }

    /** True while the activity is there and not finishing. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /** Runs the task on the main thread while the fragment is still added. */
    public static void runOnUiThread(androidx.fragment.app.Fragment fragment, Runnable task) {
        runOnMain(() -> {
            if (fragment.isAdded()) {
                task.run();
            }
        });
    }

    /** Shows the activity full screen (no status bar). */
    public static void setFullscreen(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Shows the status bar again. */
    public static void clearFullscreen(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Opens the dialer at the tel: link, the chooser titled as given. */
    public static void openPhone(Activity activity, String title, Uri uri) {
        try {
            activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_DIAL, uri), title));
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "No dialer for " + uri, e);
        }
    }

    /** Opens a document link with an app that views it. */
    public static void openDocument(String url, Activity activity) {
        openLink(activity, url);
    }

    /** Gives the camera's result the photo's file when it came without a data link. */
    public static void applyPhotoUri(Intent data, Uri photoUri) {
        if (data.getData() == null && photoUri != null) {
            data.setData(photoUri);
        }
    }

    /**
     * Opens a link in the app that serves it: the app's own scheme through the app's navigation,
     * a store link in the store, anything else in the app that views it.
     */
    public static final class UrlLauncher {
        private final Activity activity;
        private String url;
        private boolean newTask;
        private boolean store;

        private UrlLauncher(Activity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        public static UrlLauncher forUrl(Activity activity, String url) {
            return new UrlLauncher(activity, url);
        }

        /** Readies the link: a link without a scheme becomes a web link. */
        public void prepare() {
            url = formatUrl(url);
        }

        public void setNewTask(boolean newTask) {
            this.newTask = newTask;
        }

        /** The link goes to the store app ("market://details?id=..") where there is one. */
        public void openStore() {
            this.store = true;
        }

        public void launch() {
            Uri uri = Uri.parse(url.trim());
            if (activity != null && activity.getString(com.selbero.azimov.R.string.app_url_scheme).equalsIgnoreCase(uri.getScheme())) {
                com.selbero.azimov.model.bus.EventBus.post(new com.selbero.azimov.analytics.MessageArguments(uri));
                return;
            }
            if (store && uri.getQueryParameter("id") != null) {
                Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + uri.getQueryParameter("id")));
                if (market.resolveActivity(Controller.getContext().getPackageManager()) != null) {
                    uri = market.getData();
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (newTask || activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                (activity != null ? activity : Controller.getContext()).startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.warn(TAG, "No app opens " + url, e);
            }
        }
    }

    /** True when the path names a file that is there. */
    public static boolean isValidPath(String path) {
        return path != null && !path.isEmpty() && new java.io.File(path).isFile();
    }
}
