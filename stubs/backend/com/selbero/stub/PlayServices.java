package com.selbero.stub;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.security.ProviderInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's Google Play services app, which this host lacks: it is installed at
 * the version of the served Play services client ({@link #VERSION}), so a caller that needs at most
 * that version finds it available and one that needs a newer one is told to update.
 */
@Implements(GooglePlayServicesUtilLight.class)
public class PlayServices {

    /** The version of Play services on this host. */
    public static final int VERSION = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return minApkVersion <= VERSION ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }

    /**
     * Stand-in for Play services' security provider install: on this host the JVM's own security
     * providers serve, so there is nothing to insert once Play services are found available.
     */
    @Implements(ProviderInstaller.class)
    public static class Security {

        @Implementation
        protected static void installIfNeeded(Context context)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            GoogleApiAvailabilityLight.getInstance().verifyGooglePlayServicesIsAvailable(context, VERSION);
        }
    }
}
