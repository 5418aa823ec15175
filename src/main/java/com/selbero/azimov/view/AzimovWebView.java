package com.selbero.azimov.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.Collections;

/**
 * The app's web view: a page loaded by URL is asked for with the referrer that the navigation gave
 * (the Referer header), when there is one.
 */
public class AzimovWebView extends WebView {

    /** The page the user came from, sent as the Referer header of URL loads (null: none). */
    public String referrer;

    public AzimovWebView(Context context) {
        super(context);
    }

    public AzimovWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(referrer)) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, Collections.singletonMap("Referer", referrer));
        }
    }
}
