package com.selbero.azimov;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.RemoteInput;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pritelor.core.activity.builder.ActivityBuilder;
import com.pritelor.multievent.data.EventListSync;
import com.pritelor.multievent.data.GeoPoint;
import com.pritelor.router.error.PipelineStageFailureCause;
import com.pritelor.screen.intro.LoaderIntroActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.dialogs.ActionDialogFragment;
import com.selbero.azimov.fragments.InterstitialFragment;
import com.selbero.azimov.fragments.SplashFragment;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.AppContext;
import com.selbero.azimov.model.AppIdentity;
import com.selbero.azimov.model.AppPreferences;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.IntroPage;
import com.selbero.azimov.model.KeyValueCache;
import com.selbero.azimov.model.PrefsGlobal;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.model.user.UserData;
import com.selbero.azimov.multievent.ActivityNavigator;
import com.selbero.azimov.multievent.MultiEventModePrefs;
import com.selbero.azimov.panel.DialogController;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.events.TimeRange;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.message.Snackbars;
import com.selbero.azimov.util.message.MessageBuilder;

import app.config.AppConfig;
import app.config.ErrorMessages;
import app.config.InterstitialConfig;
import platform.common.events.EventProvider;
import platform.common.events.stream.EventStream;
import platform.common.router.DeepLinkRouter;
import platform.common.router.result.RouteResult;
import core.product.AppInfoProvider;
import core.product.Product;
import platform.common.services.product.SecurityProviderUpdater;
import platform.common.services.product.SecurityUpdateListener;
import platform.common.terms.model.TermsOfUse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.GlobalScope;

/**
 * Service activities and data loading screen
 */
public class Loader extends AppCompatActivity implements AppContext.DatabaseListener,
        InterstitialFragment.InterstitialListener, ActionDialogFragment.DismissCallback {
    /**
     * True once the startup sequence has completed
     */
    public static boolean startupComplete;
    /**
     * Lifecycle helper for dialogs
     */
    private DialogController lifecycleHelper;
    /**
     * Installs the security provider
     */
    private SecurityProviderUpdater backgroundHelper;
    /**
     * Current load step
     */
    protected LoadStep step = LoadStep.START;
    /**
     * True if the database is available
     */
    protected boolean databaseAvailable = true;
    /**
     * True if the interstitial fragment was added
     */
    protected boolean interstitialShowing = false;
    /**
     * Interstitial done flag
     */
    protected boolean interstitialDone = false;
    /**
     * Error dialog
     */
    private AlertDialog errorDialog;
    /**
     * Progress bar to show network downloads
     */
    private ProgressDialog downloadDialog;
    /**
     * A flag to track whether the state has been saved
     */
    private boolean stateSaved = false;
    /**
     * Stop indicator
     */
    private boolean stopped = true;
    /**
     * Event stream subscription
     */
    private io.reactivex.disposables.Disposable subscription;
    /**
     * Multi-event flag
     */
    private boolean multipleEvents = false;

    /**
     * Checks if the application session should remain logged in
     */
    private void checkUserSession() {

        // check the session
        AppSettings.getInstance()
                .fetchEvents(this, empty -> {

                    // if the event is already selected we're in single-event mode
                    boolean singleEvent = AppSettings.getInstance()
                            .isEventSelected();

                    // if we have events and the multi-selection is on then we need to show the selection activity
                    if ((empty != null && empty) || singleEvent) {
                        // The callback value may be null. Only a true value, or an event that is
                        // already selected, goes on to the picker.
                        setStep(LoadStep.SHOW_MULTI_EVENT_PICKER);
                    } else {
                        if (empty != null) {
                            Snackbars.appDefault()
                                    .setText(ErrorMessages.getGenericErrorMessage())
                                    .show2();
                        }

                        // This is reached with a false or null value and no selected event.
                        if (AppConfig.getMultiDbPickerEnabled()) {

                            // clear the session
                            AppIdentity.clearSession();
                            logout();
                        } else {

                            // no response from the server and we're in single-DB mode so we can't do anything
                            if (empty == null) {
                                // Only a null value in single-DB mode closes the task. A false
                                // value leaves the loader where it is after the snackbar.
                                finishAffinity();
                            }
                        }
                    }
                });
    }

    /**
     * Gets the navigation request to be used when we first enter the app
     */
    private MessageArguments getNavigationRequest() {

        // A data URI takes priority over the "navigation" extra.
        Uri args = getIntent().getData();

        if (args == null) {
            // try to get the deep link from the pending intent
            args = getIntent().getParcelableExtra("navigation");
        }

        if (args != null) {
            // check the deep link path
            String argPath = args.getPath();

            // handle messaging extras
            if (argPath != null && argPath.startsWith("/messages")) {
                // get the remote input
                Bundle remoteInput = RemoteInput.getResultsFromIntent(getIntent());
                // A voice reply is folded into the request only for /messages paths that carry
                // RemoteInput results. Every other URI passes through unchanged.
                if (remoteInput != null) {

                    // get the voice reply
                    CharSequence voiceReply = remoteInput.getCharSequence("extra_voice_reply");

                    // create the message arguments
                    MessageArguments messageArgs = new MessageArguments(args);
                    if (voiceReply != null) {
                        messageArgs.setVoiceReply(voiceReply.toString());
                    }

                    // update the args
                    args = messageArgs.buildUri();
                }
            }
        }

        // This returns null when the intent has neither a data URI nor a "navigation" extra.
        return args != null ? new MessageArguments(args) : null;
    }

    /**
     * Checks if Google Maps is available
     */
    private void checkGoogleMapsAvailable() {

        // no maps in the app, go to the next step
        if (!AdvertisingUtils.isGoogleMapsAvailable(this)) {
            setStep(LoadStep.GOOGLE_MAPS_AVAILABLE_CHECKED);
            return;
        }

        // check availability of Google Play services
        GoogleApiAvailability api =
                GoogleApiAvailability.getInstance();
        int resultCode = api.isGooglePlayServicesAvailable(getApplicationContext());

        if (resultCode != ConnectionResult.SUCCESS) {

            // Only a user-resolvable error prompts the user. Any other error continues without
            // maps and without a prompt.
            if (api.isUserResolvableError(resultCode)) {
                showPlayServicesUpdateDialog(resultCode);
            } else {
                setStep(LoadStep.GOOGLE_MAPS_AVAILABLE_CHECKED);
            }
        } else {
            setStep(LoadStep.GOOGLE_MAPS_AVAILABLE_CHECKED);
        }
    }

    /**
     * Checks for an intro
     */
    private void checkIntro() {
        BackgroundExecutor.getInstance()
                .execute(() -> {

                    // check if we have any intros to show
                    List<IntroPage> introPages =
                            IntroPage.getPages(IntroPage.Placement.STARTUP);

                    // signal the UI thread with the results
                    final boolean hasIntro = introPages != null && !introPages.isEmpty();
                    // The intro list is read off the main thread, and the decision is made back on
                    // it. A null list counts as having no intro.
                    AdvertisingUtils.runOnMain(() -> {
                        if (hasIntro) {
                            showIntroActivity();
                        } else {
                            setStep(LoadStep.INTRO_DONE);
                        }
                    });
                });
    }

    /**
     * Copies cached files to the new location and rebuilds the shared preferences
     */
    private void copyCachedFiles() {
        // check if the cache needs to be copied
        if (AppIdentity.isCacheCopyNeeded()) {

            // clear the prefs
            PrefsGlobal.getInstance()
                    .remove("com.selbero.azimov.model.Model.PREF_CACHED_FILES_COPIED");

            // clear the key-value store
            KeyValueCache.getInstance()
                    .clear();

            // set the flag to prevent running this again
            AppIdentity.markCachedFilesCopied();

            // observe the events again
            EventListSync.execute(Product.getInstance()
                    .getService(EventProvider.class)
                    .observeEvents(), GlobalScope.INSTANCE);
        }
    }

    /**
     * Gets the main class to launch
     */
    public static Class getMainClass() {
        return AppConfig.getLoaderClassname();
    }

    /**
     * Starts the main activity in the application
     */
    private void startMainActivity() {
        // handle the application startup request, using the signature of Intent.ACTION_MAIN
        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.setClass(this, DualPanelActivity.class);

        // mark data as from a notification
        if (getIntent()
                .getData() == null && getIntent()
                .hasExtra("com.selbero.azimov.constants.NOTIFICATION_ID")) {

            // The notification is cancelled only for launches without a data URI that carry the
            // notification id extra.
            int notificationId = getIntent().getIntExtra("com.selbero.azimov.constants.NOTIFICATION_ID", 0);

            // cancel the notification
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        }

        // get the navigation request
        MessageArguments messageArgs = getNavigationRequest();

        // if we have a navigation request then pass it on
        if (messageArgs != null) {

            // The request is forwarded as a rebuilt URI, so any folded-in voice reply reaches the
            // main activity. With more than one event from routing, the main activity starts in a
            // fresh task that replaces the old one. Otherwise an existing instance at the top is
            // reused.
            intent.putExtra("navigation", messageArgs.buildUri());

            // add the flags
            intent.setFlags(
                    multipleEvents ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            : Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        } else {

            // no arguments
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        // stop receiving bus events
        EventBus.unregister(this);

        // start the main activity
        startActivity(intent);

        // prevent the back button from going to this activity and finish up
        finish();
        // This is called after finish so that the loader closes without an exit animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Start the login activity
     */
    private void routeToLoginOrFinish() {
        // move back to the login flow
        if (AdvertisingUtils.isLoggedIn()) {
            // A logged-in user continues at LOGIN, which routes on from there. Anyone else is sent
            // out and the loader closes.
            setStep(LoadStep.LOGIN);
        } else {
            logout();
            finish();
        }
    }

    /**
     * Runs the code for the current step
     */
    private void runCurrentStep() {
        // Once the activity is finishing, no step runs, so late callbacks from background work or
        // timers have no further effect.
        if (isFinishing()) {
            finish();
            return;
        }
        Logger.debug("Loader", "load step: " + step);
        // Several cases below deliberately fall through into the next one, so the order of the
        // case labels is part of the flow. Moving a case or inserting one between them changes
        // which steps run in a single pass.
        switch (step) {
            case START:
                // install the security provider
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    // backgroundHelper is only created on N_MR1 and later (see onCreate), so this
                    // version check must stay in line with that one, or this call hits a null
                    // field.
                    backgroundHelper.installProvider();
                }
                // continue with the terms of use once the product is ready
                Product.getInstance()
                                .runWhenReady(() -> setStep(LoadStep.SHOW_TERMS_OF_USE),
                                        Loader.this);
                break;
            case SHOW_TERMS_OF_USE:
                // While there is a terms page that has not been accepted, the page opens and this
                // pass stops here (onResume goes on from TERMS_OF_USE_ACCEPTED on the way back).
                // Otherwise it falls through to accepting the terms and running the prestartup
                // router in the same pass.
                TermsOfUse terms = Product.getInstance().getSingleton(TermsOfUse.class);
                if (!terms.getSettings().isAccepted() && !terms.getPath().isEmpty()) {
                    // we have a ToU page, so we'll show it and wait to proceed
                    showTermsOfUse();
                    break;
                }
                // Fall-thru
            case TERMS_OF_USE_ACCEPTED:
                // Accept the terms
                acceptTermsOfUse();
            // Fall-thru
            case RUN_PRESTARTUP_ROUTER:

                // run the prestartup router for the deep link if available
                runPrestartupRouter();
                break;

            case SHOW_MULTI_EVENT_PICKER:

                loadMultiEventPicker();
                break;

            case LOGIN:

                // A logged-in session is routed further from here. Otherwise the case falls into
                // INIT_APP.
                if (AppSettings.isLoggedIn(this)) {
                    routeAfterLogin();
                    break;
                }
                // Fall-thru
            case INIT_APP:
                // still need to run some startup activities if we can
                if (!startupComplete) {
                    BackgroundExecutor.getInstance()
                            .execute(() -> {
                                // prepare the app
                                AppContext.prepareApp();

                                // store the user info
                                UserData.refresh();

                                // move on to the database check
                                setStep(LoadStep.APP_INITIATED);
                            });
                } else {
                    setStep(LoadStep.SHOW_INTERSTITIAL_PICTURE);
                }
                break;

            case APP_INITIATED:
            case CHECK_DATABASE_AVAILABLE:
                // check if the database is available
                AppIdentity.checkDatabase(getApplicationContext(), this);
                break;
            case DATABASE_AVAILABILITY_CHECKED:

                // While the database is unavailable, the check is repeated and the flow waits for
                // onDatabaseAvailabilityChecked. Once it is available, the case falls through to
                // opening it.
                if (!databaseAvailable) {
                    // the database is not available yet, so we check again
                    AppContext.checkDatabaseAvailable(getApplicationContext(), this);
                    break;
                }
            case DATABASE_READY_TO_OPEN:

                // open the database
                openDatabase();
                break;

            case DATABASE_OPEN:
                // the database is open, so we run the rest of the startup steps
                onDatabaseOpened();
                break;

            case CHECK_SECURITY_UPDATE:

                // check if we need to update the security provider
                checkSecurityUpdate();
                break;

            case CHECK_GOOGLE_MAPS_AVAILABLE:

                // check if we need to update Google Play services for the maps
                checkGoogleMapsAvailable();
                break;

            // Falls into SHOW_INTERSTITIAL_PICTURE.
            case GOOGLE_MAPS_AVAILABLE_CHECKED:

                // both database and security update is good if we've come this far
                // for interstitials we check the show delay first
            case SHOW_INTERSTITIAL_PICTURE:
                showInterstitialOrIntro();
                break;

            case SAVE_INTERSTITIAL_SHOW_TIME:

                // store the interstitial time stamp
                if (interstitialShowing) {
                    // The time stamp is written only when the interstitial fragment was actually
                    // added, so a skipped interstitial does not restart the interval. The case
                    // then falls into INTRO.
                    AppPreferences.getDefault()
                            .putLong("PREF_interstitial_last_shown",
                                    System.currentTimeMillis());
                }
                // still need to check for the intro
            case INTRO:
                // check if we have intros to show
                checkIntro();
                break;

            case INTRO_DONE:

                // calls the next screen
            case ROUTE_TO_FIRST_ACTIVITY:

                // INTRO_DONE falls into this case. The flag is set before leaving so that the
                // splash and the prepare work are skipped on the next launch in this process.
                startupComplete = true;
                startMainActivity();

                break;
            default:
                break;
        }
    }

    /**
     * Routes the login request
     */
    private void routeAfterLogin() {

        // check if we have an event already selected
        if (AppSettings.getInstance()
                .isEventSelected()) {
            // With an event already selected, the session and navigation checks are skipped.
            setStep(LoadStep.INIT_APP);
        } else {

            // get the request
            MessageArguments messageArgs = getNavigationRequest();
            // A missing or invalid request falls back to checking the session.
            if (messageArgs == null || !messageArgs.isValid()) {

                // check the user's session for events
                checkUserSession();
            } else {

                // resolve the request
                resolveNavigation(messageArgs);
            }
        }
    }

    /**
     * Handles a completed database opening run
     */
    private void onDatabaseOpened() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // install the provider with a listener for the result
            SecurityUpdateListener listener = new SecurityUpdateListener(
                    AppContext.getContext());

            backgroundHelper.installProvider(listener);
        }
        // The step advances at once. It does not wait for the listener's result.
        setStep(LoadStep.CHECK_SECURITY_UPDATE);
    }

    /**
     * Continues with a ready database or finishes otherwise
     */
    private void retryOrFinish() {
        // A retry continues only when the database file is ready. Anything else closes the loader.
        if (AppContext.isDatabaseReady(AppContext.getDatabaseFile())) {
            onDatabaseReady();
        } else {
            finish();
        }
    }

    /**
     * Shows the play services update dialog
     *
     * @param resultCode play services result code
     */
    private void showPlayServicesUpdateDialog(int resultCode) {
        // showing the message prompt
        AlertDialog.Builder
                builder = new AlertDialog.Builder(this);
        builder.setMessage("");
        builder.setTitle(String.format(getString(R.string.google_play_services_upgrade_needed),
                getString(R.string.app_name)));
        // Continuing without the update goes straight to the interstitial check.
        builder.setNegativeButton(R.string.google_play_services_continue_without, (dialog, which) -> {

            // continue without Google Maps
            setStep(LoadStep.GOOGLE_MAPS_AVAILABLE_CHECKED);
        });
        builder.setNeutralButton(R.string.google_play_services_upgrade, (dialog, which) -> {

            // show the error dialog, one that allows the user to update their play services
            showErrorDialog(resultCode);
        });
        builder.setCancelable(false);
        builder.create()
                .show();
    }

    /**
     * Opens the database
     */
    private void openDatabase() {

        boolean databaseOpen;
        try {
            // A thrown exception is handled the same as a false result, and both are reported
            // through onDatabaseError.
            databaseOpen = AppContext.openDatabase(Controller.getInstance());
        } catch (Exception e) {
            Logger.error("Loader", "Error opening the database", e);
            databaseOpen = false;
        }

        // On success nothing here advances the step. DATABASE_OPEN is set from
        // onAppDbInitTasksComplete.
        if (!databaseOpen) {

            // database not opening
            onDatabaseError(getString(R.string.error_unable_to_open_database));
        }
    }

    /**
     * Shows the error dialog for a given error code
     *
     * @param errorCode Google Play Services error code
     */
    private void showErrorDialog(int errorCode) {
        Dialog dialog = GoogleApiAvailability.getInstance()
                .getErrorDialog(this, errorCode, 0);
        // Any dismissal finishes the loader, whether or not the user completed the update.
        dialog.setOnDismissListener(dismissed -> finish());
        dialog.show();
    }

    /**
     * Runs the prestartup router for the launch deep link
     */
    private void runPrestartupRouter() {

        // if we have a data URI pass it to the router
        Uri data = getIntent().getData();

        if (data != null) {
            // The weak reference keeps the background route from holding on to the activity. Both
            // reads of it check for null.
            final WeakReference
                    currentActivity = new WeakReference<>(this);
            BackgroundExecutor.getNetworkExecutor()
                    .execute(() -> {
                        Map<String, Object> args = new HashMap<>();
                        args.put("currentActivity", currentActivity);

                        // run the route
                        DeepLinkRouter router = Product.getInstance()
                                .getService(DeepLinkRouter.class);

                        // resolve the router result
                        router.route(data.toString(), args, response -> {

                            // check the response result
                            RouteResult result = response.getResult();
                            if (result != RouteResult.Success.INSTANCE) {

                                // get the unsuccessful error message
                                if (result instanceof RouteResult.Failure) {
                                    Throwable error =
                                            ((RouteResult.Failure) response.getResult())
                                                    .getError();

                                    // get the activity
                                    Activity activity =
                                            (FragmentActivity) currentActivity.get();
                                    if (activity != null) {

                                        String message;
                                        // A failure caused by an event that is not active gets the
                                        // coming-soon message. Every other failure, including one
                                        // with a null error, gets the permanent failure message.
                                        if (error != null && error.getCause()
                                                instanceof PipelineStageFailureCause.EventIsNotActive) {

                                            // coming soon message
                                            message = activity.getText(
                                                            R.string.multievent_deeplink_coming_soon)
                                                    .toString();
                                        } else {

                                            // unable to resolve message
                                            message = activity.getText(
                                                            R.string.permanent_failure_message)
                                                    .toString();
                                        }

                                        // show the message
                                        Snackbars.appDefault()
                                                .setText(message)
                                                .setDurationLevel(MessageBuilder.Duration.LONG)
                                                .show2();
                                    }
                                }

                                // only proceed with the activity if we weren't closed
                                if (result == RouteResult.Close.INSTANCE) {
                                    // Close finishes the activity and returns before the event
                                    // scan, so no further step runs from this route.
                                    Activity activity = (Activity) currentActivity.get();
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                    return null;
                                } else {

                                    // wipe the intent
                                    Intent intent =
                                            getIntent();
                                    // Clearing the data and the "navigation" extra keeps the next
                                    // pass through RUN_PRESTARTUP_ROUTER, for example after a
                                    // resume, from routing the same link again.
                                    if (intent != null) {

                                        // clear the extra from the pending intent
                                        intent.removeExtra("navigation");

                                        // clear the data so we don't keep running the route
                                        intent.setData(null);
                                    }
                                }
                            } else {

                                // check if we have a passwordless result
                                if (response.getParams()
                                        .containsKey("passwordlessResult")) {

                                    // route on successful login
                                    Boolean success =
                                            (Boolean) response.getParams()
                                                    .get("passwordlessResult");
                                    if (success != null && success) {

                                        // show a snackbar notification
                                        AdvertisingUtils.runOnMain(() -> Snackbars.appDefault()
                                                .setTextResource(
                                                        R.string.login_passwordless_login_success_toast_msg)
                                                .setDurationLevel(
                                                        MessageBuilder.Duration.LONG)
                                                .show2());

                                        // we need to route to the beginning of the app instance
                                        Intent intent =
                                                getIntent();
                                        if (intent != null) {
                                            intent.removeExtra("navigation");
                                            // The data is replaced rather than cleared, so the
                                            // next router pass routes to "/first-screen".
                                            intent.setData(Uri.parse("/first-screen"));
                                        }
                                    }
                                }
                            }

                            // find all the events in the responses
                            Set<String> events = new HashSet<>();
                            // This walks the whole chain of responses. The set counts each
                            // distinct currentEvent once, so two responses naming the same event
                            // still give single-event mode.
                            while (response != null) {
                                Object event =
                                        response.getParams()
                                                .get("currentEvent");
                                if (event != null) {
                                    events.add(event.toString());
                                }
                                response = response.next();
                            }

                            // we're multi-event if there is more than one event
                            multipleEvents = events.size() > 1;

                            // move to the next task
                            setStep(LoadStep.SHOW_MULTI_EVENT_PICKER);

                            return null;
                        });
                    });
        } else {

            // check for multi-event
            setStep(LoadStep.SHOW_MULTI_EVENT_PICKER);
        }
    }

    /**
     * Checks if the interstitial is timely
     *
     * @return true if the interstitial is due to show
     */
    private boolean isInterstitialDue() {
        // see if enough time has passed for the picture to show again
        long lastShown = AppPreferences.getDefault()
                .getLong("PREF_interstitial_last_shown", 0L);
        // Example: an interval of 24 hours gives 86,400,000 ms. If the picture was last shown at
        // T, it is due again at T + 86,400,000 or later. The stored default of 0 makes the very
        // first check due.
        long due =
                TimeUnit.HOURS.toMillis(InterstitialConfig.getIntervalHours());

        // enough time has passed
        return System.currentTimeMillis() - lastShown >= due;
    }

    /**
     * Shows an interstitial, selected based on time, or moves to show the intro
     */
    private void showInterstitialOrIntro() {

        // check if the interstitial is timely
        if (isInterstitialDue()) {

            // depends on the drawable
            boolean hasPicture;

            // check if the interstitial is enabled
            boolean enabled = InterstitialConfig.isEnabled();

            // check if we have a drawable
            hasPicture = ButtonBinder.resolveResourceId("drawable",
                            InterstitialConfig.getDrawableName()) > 0;

            // The interstitial is skipped only when both the drawable and the enabled flag are
            // missing. Either one alone is enough to try showing it.
            if (!hasPicture && !enabled) {
                // it is not a valid interstitial, so we go to the intro
                setStep(LoadStep.INTRO);
                return;
            }

            // show the interstitial
            interstitialShowing = addInterstitialFragment(new InterstitialFragment());

            // addInterstitialFragment returns false once the state has been saved, and then the
            // flow moves on without waiting for a timer.
            if (!interstitialShowing) {

                // skip the interstitial if we couldn't add the fragment
                setStep(LoadStep.INTRO);
            } else {
                // otherwise we start a wait timer
                new Timer().schedule(new TimerTask() {
                    // The timer runs on its own thread. The interstitialDone flag it shares with
                    // onInterstitialClosed makes sure the show time is saved and the flow
                    // continues only once, whichever of the two comes first. The stopped and
                    // isFinishing checks keep the flow from continuing after the user has left.
                    @Override
                    public void run() {
                        // make sure that we got what we need to call the interstitial done
                        if (!stopped && !isFinishing() && markInterstitialDone()) {

                            // save the show time and continue
                            setStep(LoadStep.SAVE_INTERSTITIAL_SHOW_TIME);
                        }
                    }
                }, TimeUnit.SECONDS.toMillis(InterstitialConfig.getDelaySeconds()));
            }
        } else {
            // go to the intro
            setStep(LoadStep.INTRO);
        }
    }

    /**
     * Shows the terms of use page
     */
    private void showTermsOfUse() {
        // get the terms of use page
        Uri tosUri = Uri.parse(Product.getInstance()
                                                             .getSingleton(TermsOfUse.class)
                                                             .getPath());

        // get the launch deep link
        Uri request = getIntent().getData();

        if (request != null) {
            tosUri = tosUri.buildUpon()
                    .appendQueryParameter("redirect",
                            request.toString())
                    .build();
        }
        // configure the activity
        ActivityBuilder activityBuilder =
                new ActivityBuilder();
        activityBuilder.setToolbarColor(R.color.terms_of_service_actionbar_bg);
        activityBuilder.setTitleColor(R.color.terms_of_service_actionbar_text);
        activityBuilder.setShowTitle(true);

        // show the page
        activityBuilder.build()
                .open(Loader.this, tosUri);
    }

    /**
     * Accepts the terms of use
     */
    private void acceptTermsOfUse() {
        // mark the terms as accepted
        Product.getInstance()
                .acceptTerms();
    }

    /**
     * Loads the current event and routes on it
     */
    private void loadMultiEventPicker() {

        // drop any previous subscription
        if (subscription != null) {
            // The new subscription replaces any earlier one, so a repeated picker step does not
            // deliver events to handleEventSelected twice.
            subscription.dispose();
        }

        // An error from the stream goes to routeToLoginOrFinish. When the multi-DB picker is off,
        // the event id is stored before the event is handled.
        subscription = new EventStream(Product.getInstance()
                                                           .getService(EventProvider.class)).observe(
                        AppIdentity.getScheduler())
                .firstOrError()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(event -> {

                    // check if the multi-db picker is enabled
                    if (!AppConfig.getMultiDbPickerEnabled()) {
                        // set the event id
                        Product.getInstance()
                                .getService(AppInfoProvider.class)
                                .setEventId(event.getId());
                    }

                    // now handle the choice
                    handleEventSelected(event);
                }, error -> routeToLoginOrFinish());
    }

    /**
     * Checks if the security needs to be updated
     */
    private void checkSecurityUpdate() {

        // check if we need to update play services
        GoogleApiAvailability api =
                GoogleApiAvailability.getInstance();
        com.google.android.gms.security.ProviderInstaller.installIfNeededAsync(this, new com.google.android.gms.security.ProviderInstaller.ProviderInstallListener() {

            /**
             * The security provider is up to date.
             */
            @Override
            public void onProviderInstalled() {
                setStep(LoadStep.CHECK_GOOGLE_MAPS_AVAILABLE);
            }

            /**
             * Called when the security provider could not be updated.
             *
             * @param i             An error code.
             * @param recoveryIntent An intent for recovering from the error.
             */
            @Override
            public void onProviderInstallFailed(int i, Intent recoveryIntent) {

                // The same rule applies as in checkGoogleMapsAvailable. A resolvable error prompts
                // the user, and any other error skips the maps check by going straight to
                // GOOGLE_MAPS_AVAILABLE_CHECKED.
                if (api.isUserResolvableError(i)) {
                    showPlayServicesUpdateDialog(i);
                } else {
                    setStep(LoadStep.GOOGLE_MAPS_AVAILABLE_CHECKED);
                }
            }
        });
    }

    /**
     * Shows the intro pages
     */
    protected void showIntroActivity() {

        // show the intro activity
        Intent intent = new Intent(this, LoaderIntroActivity.class);
        // Request code 213 must match the one checked in onActivityResult.
        startActivityForResult(intent, 213);
    }

    /**
     * Logs the user out of the app safely
     */
    protected void logout() {
        // go to the begin activity
        ActivityNavigator navigator =
                new ActivityNavigator(this);
        navigator.openStartActivity();
    }

    /**
     * Handles the database being ready
     */
    @Override
    public void onDatabaseReady() {
        // remove the redundant progress bar
        if (downloadDialog != null && !stopped && !isFinishing()) {
            // The download dialog is dismissed only while it is still in the foreground. The step
            // advances either way.
            downloadDialog.dismiss();
        }
        // move on to opening the database
        setStep(LoadStep.DATABASE_READY_TO_OPEN);
    }

    /**
     * Handles the result of the intro activity
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the result data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are handed to super only.
        if (requestCode == 213) {

            // check the result code
            if (resultCode == 342) {

                // the intro is done
                setStep(LoadStep.INTRO_DONE);
            } else if (resultCode == 300) {

                // leave the loader
                finish();
            } else {
                // Any result code other than the two handled above runs the intro check again.
                setStep(LoadStep.INTRO);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the completion of the app DB initialization tasks
     *
     * @param event initialization event
     */
    @com.squareup.otto.Subscribe
    public void onAppDbInitTasksComplete(TimeRange event) {
        // before we continue we need to load the theme files
        try {
            // If loadIcons throws, the flow still advances, so a failure to load the theme never
            // blocks startup. Only exceptions thrown synchronously by this call are caught here.
            ActionBarIcons.loadIcons(loaded -> {
                // assets loaded, we can mark the database as open
                setStep(LoadStep.DATABASE_OPEN);
            });
        } catch (Exception e) {

            // log
            Logger.warn("Loader", "Error while downloading theme files from the db", e);

            // continue as usual
            setStep(LoadStep.DATABASE_OPEN);
        }
    }

    /**
     * Invoked when the activity is first loaded
     *
     * @param savedInstanceState the previously saved state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The orientation is requested before super.onCreate and before the layout is set.
        if (AppConfig.getLockDeviceOrientation()) {
            if (AdvertisingUtils.isTablet()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

        // initialize the UI theme
        new ActivityTheme(this);
        // default create
        super.onCreate(savedInstanceState);
        // set the loader content view
        setContentView(R.layout.loader_layout);
        // show the splash until startup has completed
        if (!startupComplete) {
            // The splash is shown only on the first start in this process, while stateSaved is
            // still false.
            addInterstitialFragment(new SplashFragment());
        }
        // register for bus events
        EventBus.register(this);

        // mark multi-db as disabled
        MultiEventModePrefs.disableMultiEventMode();

        // setup the lifecycle helper for the dialogs
        lifecycleHelper = new DialogController(this);

        // setup the background helper for the security provider if needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // Every use of backgroundHelper, in START and in onDatabaseOpened, is guarded by this
            // same version check.
            backgroundHelper = new SecurityProviderUpdater(Controller.getInstance(),
                    getMainClass());
        }
        // copy cached files if needed
        copyCachedFiles();
    }

    /**
     * Invoked when the activity is being destroyed
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        // stop receiving bus events
        EventBus.unregister(this);

        // remove the listener
        AppContext.removeListener((AppContext.DatabaseListener) this);

        // dispose the subscription if needed
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * Invoked when a new intent is given to the activity
     *
     * @param intent the intent
     */
    @Override
    protected void onNewIntent(Intent intent) {

        // do the default behavior
        super.onNewIntent(intent);

        // change the intent
        setIntent(intent);
    }

    /**
     * Invoked when the activity is paused
     */
    @Override
    protected void onPause() {

        // default pause
        super.onPause();
        // stop the lifecycle helper
        lifecycleHelper.onStop();
    }

    /**
     * Invoked when the activity is resumed
     */
    @Override
    protected void onResume() {
        // default resume
        super.onResume();

        // state not saved
        stateSaved = false;

        // start the lifecycle helper
        lifecycleHelper.onStart();
        // A return from the terms page (the pass stopped at SHOW_TERMS_OF_USE) accepts them and
        // goes on. Every other resume restarts the whole sequence from START, including a return
        // from the intro activity. Every step must therefore tolerate being run again.
        setStep(step == LoadStep.SHOW_TERMS_OF_USE ? LoadStep.TERMS_OF_USE_ACCEPTED : LoadStep.START);
    }

    /**
     * Invoked when the activity's state is saved
     *
     * @param outState the saved state
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // do the default save
        super.onSaveInstanceState(outState);
        // From this point until the next onResume, fragments are not added and the network
        // download dialog is not shown.
        stateSaved = true;
    }

    /**
     * Invoked when the activity is started
     */
    @Override
    protected void onStart() {
        super.onStart();
        // stopped starts out true and is false only between onStart and onStop. The dialogs and
        // the interstitial timer check it before touching the UI.
        stopped = false;
    }

    /**
     * Invoked when the activity is stopped
     */
    @Override
    protected void onStop() {

        // make the default call
        super.onStop();
        stopped = true;

        // remove error dialog if showing
        if (errorDialog != null) {
            // Dismissing the dialog on stop keeps its window from outliving the activity.
            errorDialog.dismiss();
        }
    }

    /**
     * Adds a fragment to the loader container
     *
     * @param dialogFragment the fragment to add
     * @return true if the fragment was added
     */
    private boolean addInterstitialFragment(Fragment dialogFragment) {

        // only when the state has not been saved
        if (!stateSaved) {

            // A fragment transaction committed after onSaveInstanceState throws in androidx
            // fragments, so the stateSaved guard must stay ahead of this.
            FragmentTransaction transaction =
                    getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.container, dialogFragment);
            transaction.commit();
        }

        // The result tells the caller whether the fragment was added. The splash in onCreate
        // ignores it, but the interstitial relies on it.
        return !stateSaved;
    }

    /**
     * Handles a necessary retry
     */
    @Override
    public void onRetryRequired() {
        AdvertisingUtils.runOnMain(() -> {

            // do nothing if stopped or finishing
            if (!stopped && !isFinishing()) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(
                                this);
                builder.setPositiveButton(android.R.string.ok,
                        (dialog, which) -> {
                            ((Dialog) dialog).setOnDismissListener(null);
                            retryOrFinish();
                            dialog.dismiss();
                        });
                builder.setTitle(ErrorMessages.getNoConnectionMessage());

                Dialog dialog = builder.create();
                dialog.setOnDismissListener(d -> retryOrFinish());

                dialog.show();
            }
        });
    }

    /**
     * Marks the interstitial as done
     *
     * @return true if this call marked it, false if it was already done
     */
    private synchronized boolean markInterstitialDone() {
        if (interstitialDone) {
            return false;
        }
        interstitialDone = true;
        return true;
    }

    /**
     * Handles the interstitial being done
     */
    @Override
    public void onInterstitialClosed() {
        // flag the interstitial as done so the timer does not continue the flow again
        if (markInterstitialDone()) {
            // the flow continues by first updating the last shown time of the interstitial
            setStep(LoadStep.SAVE_INTERSTITIAL_SHOW_TIME);
        }
    }

    /**
     * Sets the loader step
     *
     * @param step loading step to process
     */
    private void setStep(LoadStep step) {
        this.step = step;
        // runCurrentStep reads the step field when it runs, not the value passed here. If two
        // calls land before the main thread gets to them, both posted runs execute the later step.
        // Background executors, the interstitial timer and router callbacks all reach the UI
        // thread only through this method.
        AdvertisingUtils.runOnMain(this::runCurrentStep);
    }

    /**
     * Handles the loaded event
     *
     * @param event selected event
     */
    private void handleEventSelected(GeoPoint event) {

        // get the product info
        Product product = Product.getInstance();

        // check whether we had an event before continuing
        boolean wasSelectedBefore =
                AppSettings.getInstance()
                        .isEventSelected();

        // check if we're logged in
        boolean isLoggedIn =
                AppSettings.isLoggedIn(Controller.getInstance());

        // select from the user credentials and the event login requirement
        boolean requiresLogin =
                product.isEventAccessRestricted()
                        ? event.isLoginRequired()
                        : isLoggedIn;

        // if no event was selected before, we check whether we have a valid login
        if (!wasSelectedBefore && requiresLogin) {

            // requiresLogin comes from the event's own flag when access is restricted, and from
            // the current login state otherwise. In picker mode this case sends the user to the
            // start activity and closes the loader. Otherwise the login routing runs.
            if (AppConfig.getMultiDbPickerEnabled()) {
                logout();
                finish();
            } else {
                routeAfterLogin();
            }
        } else {

            // This is reached when an event was already selected, or when requiresLogin is false.
            routeToLoginOrFinish();
        }
    }

    /**
     * Handles download progress from the service
     *
     * @param progress percent progress
     */
    @Override
    public void onDownloadProgress(int progress) {
        AdvertisingUtils.runOnMain(() -> {

            // no progress if stopped or finishing
            if (!stopped && !isFinishing()) {
                if (downloadDialog == null) {
                    downloadDialog =
                            new ProgressDialog(this);
                    downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    downloadDialog.setTitle(R.string.downloading_new_database);
                    downloadDialog.setCancelable(false);
                    downloadDialog.show();
                }

                downloadDialog.setProgress(progress);

                // A progress value of 100 or more dismisses the dialog.
                if (progress >= 100) {
                    downloadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Handles the start of a network download
     *
     * @param message downloading message
     */
    @Override
    public void onNetworkDownload(String message) {
        // only if not finishing
        if (!isFinishing() && !stopped && !stateSaved) {
            // show a message dialog
            if (getSupportFragmentManager().findFragmentByTag("network_download_dialog") ==
                    null) {
                // message dialog
                ActionDialogFragment fragment = ActionDialogFragment.newInstance(message);
                // The tag lookup above prevents a second dialog from being stacked when the
                // download is reported again. The dialog reports back through onDismissed.
                fragment.setCallback(this);

                // show the dialog
                fragment.show(getSupportFragmentManager(), "network_download_dialog");
            }
        }
    }

    /**
     * Resolves the navigation request and loads the event picker afterwards
     *
     * @param messageArgs message arguments, possibly containing the event ID
     */
    private void resolveNavigation(MessageArguments messageArgs) {

        // verify the event in the request
        AppSettings.getInstance()
                .verifyEvent(messageArgs.getEventId(), messageArgs.getToken(),
                        empty -> {

                            Intent intent =
                                    getIntent();
                            if (intent != null) {
                                // Dropping the extra keeps a later getNavigationRequest from
                                // resolving the same request again.
                                intent.removeExtra("navigation");
                            }

                            // check if the event exists in the session
                            boolean isEventInSession =
                                    AppSettings.getInstance()
                                            .isEventSelected();

                            // The picker-mode case, where a response arrived but no event is in
                            // the session, clears the session. A true response or an event in the
                            // session goes on to the picker. Every other outcome shows a failure
                            // message and restarts from START.
                            if ((empty != null && !isEventInSession) &&
                                    AppConfig.getMultiDbPickerEnabled()) {

                                // clear the session
                                AppIdentity.clearSession();
                                logout();
                            } else if ((empty != null && empty) || isEventInSession) {
                                // all is well, we show the picker
                                setStep(LoadStep.SHOW_MULTI_EVENT_PICKER);
                            } else {
                                Snackbars.appDefault()
                                        .setTextResource(R.string.api_generic_failure_message)
                                        .show2();

                                // go back to the start
                                setStep(LoadStep.START);
                            }
                        });
    }

    /**
     * Handles the database availability result
     *
     * @param available the database availability
     */
    @Override
    public void onDatabaseAvailabilityChecked(boolean available) {
        databaseAvailable = available;

        // The flag is stored before the step is set, so the DATABASE_AVAILABILITY_CHECKED case
        // reads the new value.
        setStep(LoadStep.DATABASE_AVAILABILITY_CHECKED);
    }

    /**
     * Handle a database error
     */
    @Override
    public void onDatabaseError(String errorMessage) {
        AdvertisingUtils.runOnMain(() -> {

            // skip this if we're stopped or finishing up
            if (!stopped && !isFinishing()) {

                // build the dialog
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(
                                this);
                builder.setTitle(errorMessage);
                errorDialog = builder.create();

                // check if the multi-db picker is enabled
                if (AppConfig.getMultiDbPickerEnabled()) {

                    // show try again and ok buttons
                    errorDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            getString(R.string.internet_connection_required_schedule_try_again),
                            (dialog, which) -> {
                                AppContext.checkDatabaseAvailable(getApplicationContext(),
                                        this, true);
                            });
                    errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                            (dialog, which) -> {

                                // clear the session before restarting the app
                                AppIdentity.clearSession();
                                // In picker mode, the session is cleared before the app restarts.
                                AdvertisingUtils.restartApp(this, getMainClass());
                            });
                    // Cancelling the dialog finishes the loader in both modes.
                    errorDialog.setOnCancelListener(dialog -> finish());
                } else {

                    errorDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            getString(R.string.internet_connection_required_schedule_quit),
                            (dialog, which) -> {
                                finish();
                            });

                    errorDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            getString(R.string.internet_connection_required_schedule_try_again),
                            (dialog, which) -> {
                                AppContext.checkDatabaseAvailable(getApplicationContext(),
                                        this);
                            });
                    // Backing out of the single-DB dialog closes the loader.
                    errorDialog.setOnCancelListener(dialog -> finish());
                }

                // only attempt to show the dialog if the activity is not finishing
                if (!isFinishing()) {
                    errorDialog.show();
                }
            }
        });
    }

    /**
     * Handle the loader dialog action being dismissed
     */
    @Override
    public void onDismissed() {
        // send the user to the start if the multi-db picker is enabled
        if (AppConfig.getMultiDbPickerEnabled()) {
            // In picker mode, the session is cleared and the user goes to the start activity. In
            // both modes the loader finishes.
            AppIdentity.clearSession();
            logout();
        }
        finish();
    }

    /**
     * Steps in the loading process
     */
    protected enum LoadStep {
        /**
         * The switch in runCurrentStep relies on fall-through between its case labels, not on the
         * order of these constants.
         */
        START,
        // show terms of use if needed
        SHOW_TERMS_OF_USE,
        // mark terms of use as accepted
        TERMS_OF_USE_ACCEPTED,
        // run the prestartup router for the deep link
        RUN_PRESTARTUP_ROUTER,
        // show the multievent picker
        SHOW_MULTI_EVENT_PICKER,
        // start the login flow
        LOGIN,
        // start the app
        INIT_APP,
        // app is ready to proceed past this point
        APP_INITIATED,
        // check whether the database is available
        CHECK_DATABASE_AVAILABLE,
        // the database availability has been checked
        DATABASE_AVAILABILITY_CHECKED,
        // the database is now ready to open
        DATABASE_READY_TO_OPEN,
        // the database has been opened
        DATABASE_OPEN,
        // check if the security provider needs to be updated
        CHECK_SECURITY_UPDATE,
        // need to check for Google Maps
        CHECK_GOOGLE_MAPS_AVAILABLE,
        // done checking Google Maps
        GOOGLE_MAPS_AVAILABLE_CHECKED,
        // show interstitial if any exists
        SHOW_INTERSTITIAL_PICTURE,
        // mark interstitial as viewed
        SAVE_INTERSTITIAL_SHOW_TIME,
        // show the intro
        INTRO,
        // the intro part of the start up was successful
        INTRO_DONE,
        // route to the first activity
        ROUTE_TO_FIRST_ACTIVITY
    }
}
