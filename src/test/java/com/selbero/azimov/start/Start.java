package com.selbero.azimov.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.stub.AnalyticsCollector;
import com.selbero.stub.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: does the host's part for the app. It starts the backend stand-in
 * (stubs/backend) on 127.0.0.1:8089 with the seed file given as -Dseed=... (default
 * src/test/resources/seed.json); Robolectric creates the app's own Application; this starts the
 * launcher activity Loader (with the deep link given as -Duri=... as its data), runs the looper, follows each activity that is started, and prints which activity and
 * fragments show and the texts on screen. The last screen is written to target/screen.png.
 * With -Dsession=<event id> it starts behind the sign-in, with the session a login stores.
 * The analytics stand-in (AnalyticsCollector, the app's analytics_host 127.0.0.1:8091) runs along,
 * and what it received is printed with each screen. The Facebook stand-in starts the Facebook SDK, as
 * its init provider does on a device (the event's facebook_app_id setting then names the app).
 * Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Duri=...] [-Dseed=...] [-Dsession=...];
 * the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static final PrintStream out = System.out;

    /** The analytics stand-in, for as long as the run lasts, and how many of its items are printed. */
    private static final AnalyticsCollector analytics = startAnalytics();
    private static int analyticsPrinted;

    private static AnalyticsCollector startAnalytics() {
        try {
            return new AnalyticsCollector(8091);
        } catch (IOException e) {
            out.println("analytics: the stand-in did not start: " + e);
            return null;
        }
    }

    /** Prints what the analytics stand-in received since the last print: source, name, properties. */
    static void printAnalytics() {
        List<JSONObject> received = analytics == null ? new ArrayList<>() : analytics.received();
        for (JSONObject item : received.subList(Math.min(analyticsPrinted, received.size()), received.size())) {
            out.println("analytics: " + item.optString("source") + " " + AnalyticsCollector.nameOf(item) + " "
                    + item.optJSONObject(item.has("properties") ? "properties" : "contextData"));
        }
        analyticsPrinted = received.size();
    }

    @Test
    public void start() throws Exception {
        String seed = System.getProperty("seed", "../../src/test/resources/seed.json");
        try (Backend backend = new Backend(new JSONObject(new String(Files.readAllBytes(Paths.get(seed)), "UTF-8")), 8089)) {
            out.println("backend: " + backend.baseUrl() + " (seed " + seed + ")");
            com.selbero.stub.Facebook.start("host-app");
            run();
        }
    }

    private void run() throws Exception {
        ShadowLog.setLoggable("Loader", android.util.Log.DEBUG);
        // the manifest's normal permissions, as an install grants them (analytics needs INTERNET)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.selbero.azimov.Loader");
        String uri = System.getProperty("uri", "");
        if (!uri.isEmpty()) {
            intent.setData(Uri.parse(uri));
        }
        String session = System.getProperty("session", "");
        if (!session.isEmpty()) {
            // behind the sign-in: the event and session a login stores
            core.product.Product.getInstance().getAppComponent(core.product.AppInfoProvider.class).setEventId(session);
            com.selbero.azimov.services.SyncSession.setToken(com.selbero.azimov.model.AppIdentity.getAppId(), "session", 1, 0);
        }
        out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity shown = null;
        for (int hop = 0; hop < 10 && intent != null; hop++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                out.println("stopped: " + name + " is not in the build yet (see build/left-out.txt)");
                return;
            }
            out.println("starting: " + type.getName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            try {
                shown = controller.setup().get();
                intent = settle(shown);
            } catch (RuntimeException e) {
                printSteps();
                out.println("stopped: " + e);
                shown = controller.get();
                intent = null;
            }
        }
        printSteps();
        describe(shown);
        screenshot(shown, "target/screen.png");
    }

    /** Prints the Loader's steps as it logged them. */
    static void printSteps() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Loader")) {
            out.println("loader: " + item.msg);
        }
        ShadowLog.clear();
    }

    /** Runs the main looper and background work until they are idle; returns the next started activity. */
    static Intent settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            answerDialog();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Prints a dialog that shows up once. When the Loader asks to update Play services (their
     * stand-in, stubs/backend's PlayServices, is current), the start answers as a user would, "continue without".
     */
    static void answerDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (!(dialog instanceof androidx.appcompat.app.AlertDialog) || !dialog.isShowing() || dialog == answered) {
            return;
        }
        answered = dialog;
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) dialog;
        List<String> texts = new ArrayList<>();
        collectTexts(alert.getWindow().getDecorView(), texts);
        out.println("dialog: " + texts);
        String playServices = RuntimeEnvironment.getApplication().getString(com.selbero.azimov.R.string.google_play_services_continue_without);
        android.widget.Button negative = alert.getButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        if (negative != null && playServices.contentEquals(negative.getText())) {
            out.println("pressed: " + playServices);
            negative.performClick();
        }
    }

    private static android.app.Dialog answered;

    /** Prints the activity, its fragments and the texts on screen. */
    static void describe(Activity activity) {
        out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                out.println("fragment: " + fragment.getClass().getName());
            }
        }
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            out.println("text: " + text);
        }
        printAnalytics();
    }

    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        out.println("screen: " + path);
    }
}
