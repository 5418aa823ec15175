package com.selbero.azimov;

/**
 * String resource ids of the app's common texts.
 */
public final class Strings {
    public static final int ok = R.string.ok;
    public static final int cancel = R.string.cancel;
    public static final int loading = R.string.loading;
    public static final int logout = R.string.logout;
    public static final int logout_prompt = R.string.logout_prompt;

    private Strings() {
    }
}
