package platform.common.services.product;

import android.content.Context;

import com.google.android.gms.security.ProviderInstaller;

/**
 * Brings the device's security provider up to date through Play services'
 * {@link ProviderInstaller}, so that TLS connections get its fixes. Call it on the main thread;
 * the install itself runs in the background and reports to a listener.
 */
public class SecurityProviderUpdater {

    /** The application context the provider is installed with. */
    private final Context context;

    /**
     * @param context   any context of the app
     * @param mainClass the app's main activity class; the install does not need it
     */
    public SecurityProviderUpdater(Context context, Class<?> mainClass) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /**
     * Installs the provider if needed, logging the outcome.
     */
    public void installProvider() {
        installProvider(new SecurityUpdateListener(context));
    }

    /**
     * Installs the provider if needed.
     *
     * @param listener told whether the provider was installed
     */
    public void installProvider(SecurityUpdateListener listener) {
        ProviderInstaller.installIfNeededAsync(context, listener);
    }
}
