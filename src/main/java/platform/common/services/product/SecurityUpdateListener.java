package platform.common.services.product;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.selbero.azimov.util.Logger;

/**
 * Logs the outcome of installing the Play services security provider. It only reports; asking
 * the user to update Play services is left to the screen that checks for it.
 */
public class SecurityUpdateListener implements ProviderInstaller.ProviderInstallListener {

    private static final String TAG = "SecurityUpdate";

    /** The application context, whose package is named in the log. */
    private final Context context;

    /**
     * @param context any context of the app
     */
    public SecurityUpdateListener(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    @Override
    public void onProviderInstalled() {
        Logger.info(TAG, "Security provider is up to date for " + context.getPackageName());
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        Logger.warn(TAG, "Security provider could not be installed for "
                + context.getPackageName() + ": " + availability.getErrorString(errorCode)
                + (availability.isUserResolvableError(errorCode)
                        ? " (the user can resolve it)" : ""));
    }
}
