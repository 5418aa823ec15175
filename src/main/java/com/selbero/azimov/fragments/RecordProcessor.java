/*
 * Stateless Function1 singleton that passes its AnalyticsPayload argument to
 * SettingsFragment.access$900 and returns that same payload. Any other argument type fails the
 * cast.
 */
package com.selbero.azimov.fragments;

import app.sequence.AnalyticsPayload;

import kotlin.jvm.functions.Function1;

public final class RecordProcessor implements Function1 {
    public static final RecordProcessor INSTANCE = new RecordProcessor();

    private RecordProcessor() {}

    @Override
    public final Object invoke(Object p1) {
        SettingsFragment.access$900((AnalyticsPayload) p1);
        return (AnalyticsPayload) p1;
    }
}
