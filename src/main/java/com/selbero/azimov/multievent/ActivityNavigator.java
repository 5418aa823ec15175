package com.selbero.azimov.multievent;

import android.app.Activity;
import android.content.Intent;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Loader;
import com.selbero.azimov.model.AppIdentity;
import com.selbero.azimov.model.KeyValueCache;
import com.selbero.azimov.panel.DialogController;
import com.selbero.azimov.services.AppSettings;

import app.config.AppConfig;
import core.product.Product;

import java.lang.ref.WeakReference;

/**
 * Class responsible for any navigation between activities,
 * with a context attached.
 */
public class ActivityNavigator {

  /**
   * The activity that the navigator is attached to
   */
  private final WeakReference<android.app.Activity> activityRef;

  /**
   * The activity is held weakly so a navigator that outlives it does not keep it in memory. Every
   * method returns early once the activity is gone.
   */
  public ActivityNavigator(android.app.Activity activity) {
    this.activityRef = new WeakReference<>(activity);
  }

  /**
   * Open the start activity with the picker
   */
  public void openStartActivity() {
    Activity activity = activityRef.get();

    if (activity == null)
      return;

    // Launch the picker class
    final Class clazz = AppConfig.getMultieventPickerClass();
    Intent intent = new Intent(activity, clazz);

    // Only one event picker is allowed
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
      | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

    activity.startActivity(intent);
  }

  /**
   * Restart the application or start it
   */
  public void restartOrStart() {

    Activity activity = activityRef.get();
    if (activity == null)
      return;
    
    // When the user is logged in, multi-profile is on and the profile is not locked, the logout
    // dialog replaces the restart. No cached state is cleared in that case.
    if (AppSettings.getInstance().isLoggedIn() && AppConfig.getAttendeeMultiProfile()
        && !Product.getInstance().isProfileLocked()) {
      // Show the dialog instead of restarting
      DialogController.showLogoutDialog(true);
      
    } else {
      // Reset cached state
      KeyValueCache.getInstance().clear();
      AppIdentity.reset();

      // The cache and identity are reset before the start, so the new task sees none of the old
      // state. NEW_TASK with CLEAR_TASK replaces every activity in the task.
      Intent intent = new Intent(Controller.getContext(), Loader.getMainClass());
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      
      activity.startActivity(intent);
    }
  }

  /**
   * A helper for launching the picker
   */
  public static void launch(Activity activity) {
    new ActivityNavigator(activity).openStartActivity();
  }
}
