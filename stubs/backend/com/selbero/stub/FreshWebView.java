package com.selbero.stub;

import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the device's WebView (the system's Chromium, which this host lacks), over
 * Robolectric's web view: as Android's does, a restore without saved state restores nothing and
 * answers null (Robolectric's throws). A run taps a link of the page shown ({@link #tapLink}): the
 * page's client may take it, else the view loads it.
 */
@Implements(WebView.class)
public class FreshWebView extends ShadowWebView {

    /** The web view whose page was last given a client, the one a link is tapped on. */
    private static WebView shown;

    @RealObject
    private WebView view;

    @Override
    @Implementation
    protected WebBackForwardList restoreState(Bundle inState) {
        return inState == null ? null : super.restoreState(inState);
    }

    @Override
    @Implementation
    protected void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        shown = view;
    }

    /** Taps a link to [url] on the page shown: tells whether the app took it, and the page shown then. */
    public static String tapLink(String url) {
        ShadowWebView web = org.robolectric.shadow.api.Shadow.extract(shown);
        WebViewClient client = web.getWebViewClient();
        boolean taken = client != null && client.shouldOverrideUrlLoading(shown, url);
        if (!taken) {
            shown.loadUrl(url);
        }
        return (taken ? "taken by the app" : "loaded") + "; page shown: " + web.getLastLoadedUrl();
    }
}
