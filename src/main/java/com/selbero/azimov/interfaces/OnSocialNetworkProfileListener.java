package com.selbero.azimov.interfaces;

import java.util.Map;

/** Gets the profile read from a social network (field name to value), or the error text (may be null). */
public interface OnSocialNetworkProfileListener {
    void onProfile(Map<String, String> profile);

    void onError(String message);
}
