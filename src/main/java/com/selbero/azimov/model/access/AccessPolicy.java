package com.selbero.azimov.model.access;

import android.text.TextUtils;

import com.selbero.azimov.services.SyncSession;

/**
 * Whether the signed-in user may reach an object: an object with no access key is open to all;
 * one with a key (its access restriction, the role ids allowed, comma separated) is open to users
 * holding one of those roles.
 */
public class AccessPolicy {

    private static final AccessPolicy INSTANCE = new AccessPolicy();

    public static AccessPolicy getInstance() {
        return INSTANCE;
    }

    public boolean isAllowed(String accessKey) {
        if (TextUtils.isEmpty(accessKey)) {
            return true;
        }
        for (String role : accessKey.split(",")) {
            if (SyncSession.hasPermission(role.trim())) {
                return true;
            }
        }
        return false;
    }
}
