package com.selbero.azimov.services;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.util.ConfigStore;

/**
 * Tells whether a named feature is on for the selected event. A feature gates the detail rows
 * that name it: a boolean name ("true"/"false") is taken directly, any other name is on when the
 * event database holds the feature's table. A row naming no feature is always shown.
 */
public class FeatureService {

    private static final FeatureService INSTANCE = new FeatureService();

    public static FeatureService getInstance() {
        return INSTANCE;
    }

    /**
     * @param context     the context of the caller
     * @param featureName the feature name, a boolean literal or a table name; empty for none
     * @return true if the feature is enabled
     */
    public boolean isEnabled(Context context, String featureName) {
        if (TextUtils.isEmpty(featureName)) {
            return true;
        }
        String name = featureName.trim();
        if ("true".equalsIgnoreCase(name) || "false".equalsIgnoreCase(name)) {
            return Boolean.parseBoolean(name);
        }
        return ConfigStore.isEnabled(context, name);
    }
}
