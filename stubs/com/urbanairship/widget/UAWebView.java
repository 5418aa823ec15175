// Stand-in for Urban Airship's UAWebView (urbanairship-core, not served by Maven Central): the web
// view that shows an inbox message's page.
package com.urbanairship.widget;

import android.content.Context;
import android.webkit.WebView;

import com.urbanairship.richpush.RichPushMessage;

/**
 * A WebView that loads a rich push message's body page.
 */
public class UAWebView extends WebView {

    public UAWebView(Context context) {
        super(context);
    }

    /** Loads the message's body page. */
    public void loadRichMessage(RichPushMessage message) {
        loadUrl(message.getMessageBodyUrl());
    }
}
