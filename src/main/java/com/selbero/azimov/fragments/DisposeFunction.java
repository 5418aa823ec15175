/*
 * A stateless Kotlin Function1 singleton that passes a SearchAnalyticsData to
 * SearchResultsFragment.trackSearch and returns the same object unchanged.
 */
package com.selbero.azimov.fragments;

import app.search.analytics.SearchAnalyticsData;

import kotlin.jvm.functions.Function1;

public final class DisposeFunction implements Function1 {
    public static final DisposeFunction INSTANCE = new DisposeFunction();

    private DisposeFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        SearchAnalyticsData searchAnalyticsData = (SearchAnalyticsData) obj;
        SearchResultsFragment.trackSearch(searchAnalyticsData);
        return searchAnalyticsData;
    }
}
