// Stand-in for Urban Airship's UAWebViewClient (urbanairship-core, not served by Maven Central): the
// web view client of its web views. Nothing of its own is called: it keeps WebViewClient's handling.
package com.urbanairship.widget;

import android.webkit.WebViewClient;

/**
 * The UAWebView's client.
 */
public class UAWebViewClient extends WebViewClient {
}
