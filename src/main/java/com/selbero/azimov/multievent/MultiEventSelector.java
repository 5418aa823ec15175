package com.selbero.azimov.multievent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.multievent.data.GeoPoint;
import com.selbero.azimov.Loader;
import com.selbero.azimov.StringRes;
import com.selbero.azimov.model.AppContext;
import com.selbero.azimov.model.AppIdentity;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.ProxyAuthService;
import com.selbero.azimov.services.SyncInitializer;
import com.selbero.azimov.services.SyncSession;
import com.selbero.azimov.sync.SyncManager;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NetUtils;
import com.selbero.azimov.util.message.Snackbars;

import app.analytics.AnalyticsComponent;
import app.config.ErrorMessages;
import core.product.AppInfoProvider;
import app.base.data.state.AppSessionHolder;
import core.product.Product;
import app.base.data.user.UserManager;
import app.base.event.CurrentEventStore;

import org.threeten.bp.t;

/**
 * Encapsulate the action of selecting an event
 * from the multi-event picker UI.
 */
public class MultiEventSelector {

  /**
   * The activity hosting the picker
   */
  private FragmentActivity activity;

  /**
   * The application context used to relaunch the app
   */
  private Context appContext;

  /**
   * The application context is kept apart from the activity because returnToHome starts the main
   * class from it and only then finishes the activity.
   */
  public MultiEventSelector(FragmentActivity activity) {

    // Save the activity
    this.activity = activity;

    // Save the application context
    this.appContext = activity.getApplicationContext();
  }

  /**
   * Triggered when an event is selected from the picker
   * 
   * @param event the selected event
   */
  public void onEventSelected(final GeoPoint event) {
    
    // Library apps skip the availability check and open an unavailable event like any other.
    if (!event.isAvailable() && !AppSessionHolder.getInstance().isLibraryApp()) {

      // The event can't be opened: tell the user why
      AppIdentity.reset();
      final boolean isRedirect = event.getDate().c(t.z());
      
      // Only the wording depends on isRedirect. Either way the user sees a dialog with a single OK
      // button, and no selection is applied.
      final String message = isRedirect
          ? ErrorMessages.eventNotYetAvailableMessage()
          : ErrorMessages.eventNoLongerAvailableMessage();
      
      final androidx.appcompat.app.d_2.a builder = new androidx.appcompat.app.d_2.a(activity);
      builder.b(message);
      builder.c(StringRes.ok, (dialog, which) -> { });
      builder.a().show();
      
    } else if (!event.requiresLogin() || SyncSession.isAuthorized(event.getId())) {
      
      // If open event or valid user, apply selection
      applySelection(event);
      
    } else {
      
      // Verify if user is valid and apply selection
      checkAndSelect(event, activity, () -> applySelection(event));

    }
  }

  /**
   * Apply an event selection
   * @param event The event
   */
  private void applySelection(final GeoPoint event) {

    // The event becomes current and its id is stored before the connectivity check. With no
    // connection the id is cleared again, but the current event stays set.
    Product product = Product.getInstance();
    
    // Select an event as current
    product.get(CurrentEventStore.class)
      .edit()
      .setEvent(event)
      .build()
      .apply();
    
    // Set the preferred app info
    product.get(AppInfoProvider.class).setEventId(event.getId());

    // Sync state is reset for every selection, whether or not the device is online.
    SyncManager.getInstance().reset();
    
    if (AppContext.isOnline(appContext) || NetUtils.isNetworkAvailable()) {

      // Update the analytics user
      product.get(AnalyticsComponent.class)
        .getTracker()
        .setUser(product.get(UserManager.class).getCurrentUser());

      // Get the app settings
      final AppSettings settings = AppSettings.getInstance();

      AppSettings.resetProfile();
      
      SyncInitializer.clearSessions();

      // Only an anonymous user on a proxy-enabled ProxyAuthService waits for authentication.
      // Everyone else returns home at once.
      if (settings instanceof ProxyAuthService &&
          !settings.isLoggedIn() &&
          ((ProxyAuthService)settings).isProxyEnabled()) {
        
        // Anonymous user: authenticate through the proxy
        // before returning to home
        
        ((ProxyAuthService)settings).fetchAuthentication(success -> {

          // Only an explicit false signs the user out, and a null result is treated like success.
          // Home is reopened in every case.
          if (success != null && !success) {
            
            // The proxy refused to authenticate
            AppSettings.getInstance().signOut();
            
            // Show the authentication error
            Snackbars.appDefault()
              .setMessage(ErrorMessages.accessDeniedMessage())
              .show();
          }
          
          // The relaunch is posted to the main thread rather than run inside the callback.
          AdvertisingUtils.runOnMainThread(this::returnToHome);
        });
        
        
      }  else {
        
        returnToHome();
      }

    } else {

      // Show no connection
      Snackbars.appDefault().setMessage(StringRes.internet_connection_required).show();

      // Invalid app info selection
      product.get(AppInfoProvider.class).setEventId((String)null);
    }
  }

  /**
   * Return to the home activity
   */
  public void returnToHome() {
    // Relaunch the main activity for the selected event
    Intent intent = new Intent(appContext, Loader.getMainClass());
    // CLEAR_TASK drops every activity in the task, so the main class starts fresh for the chosen
    // event. NEW_TASK is needed to start an activity from the application context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    appContext.startActivity(intent);
    this.activity.finish();
  }
  
  /**
   * Verify if user is valid and call {@code runOnSuccess} on valid selection.
   * 
   * @param event the selected event
   * @param activity the activity used to authenticate and show dialogs
   * @param runOnSuccess the closure if valid
   */
  public static void checkAndSelect(final GeoPoint event,
    final FragmentActivity activity,
    Runnable runOnSuccess) {
    
    // runOnError is false here, so a missing authentication result clears the selection without
    // running runOnSuccess.
    verifySelection(event, activity, false, runOnSuccess);
  }
  
  /**
   * Verify if user is valid and call {@code runOnSuccess} if successful.
   * If the authentication gives no result, the selection is cleared and
   * {@code runOnSuccess} is only called when {@code runOnError} is set.
   * 
   * @param event the selected event
   * @param activity the activity used to authenticate and show dialogs
   * @param runOnError whether to run {@code runOnSuccess} when no result is given
   * @param runOnSuccess the closure if valid
   */
  public static void verifySelection(final GeoPoint event,
    final FragmentActivity activity,
    boolean runOnError,
    Runnable runOnSuccess) {
    
    // Set the app info
    final AppInfoProvider appInfoAdi = 
        Product.getInstance().get(AppInfoProvider.class);
    
    // The id is set first so the observed app info switches to this event. The filter below waits
    // until it has.
    appInfoAdi.setEventId(event.getId());
    
    // Wait for the app info of the selected event
    appInfoAdi.observe()
      .a(f -> {
        // An emission passes only when both its event and details are loaded and the event id
        // matches the selection. Info still describing another event is skipped.
        final GeoPoint loaded = f.getEvent();
        return loaded != null
            && f.getDetails() != null
            && !TextUtils.isEmpty(loaded.getId())
            && loaded.getId().equals(event.getId());
      })
      .c(1L)
      .a(info -> {

        // Validate the event
        final AppSettings settings = AppSettings.getInstance();

        settings.authenticate(activity, valid -> {

          // There are three outcomes. True runs runOnSuccess directly, false shows an
          // access-denied dialog on the main thread, and null clears the login and the pending
          // event id.
          if (valid != null) {

            if (valid) {

              runOnSuccess.run();

            } else {

              // Show the authentication error
              AdvertisingUtils.runOnMainThread(() -> {
                final androidx.appcompat.app.d_2.a builder
                    = new androidx.appcompat.app.d_2.a(activity);
                builder.b(ErrorMessages.accessDeniedMessage());
                builder.c(StringRes.ok, (dialog, which) -> { });
                builder.a().show();
              });
            }

          } else {

            // Clear the login state
            AppSettings.getInstance().clearLogin();

            // Clear the pending selection
            appInfoAdi.setEventId((String)null);
            
            // Here runOnSuccess runs after the pending event id has already been cleared.
            if (runOnError)
              runOnSuccess.run();
          }
        });

      }, err -> Logger.log("MultiEventSelectedListener", err.getMessage()));
  }
}
