/*
 * Shows one rich push inbox message in a web view, with an empty view in its place when the
 * message cannot be shown. onViewCreated reads the message ID from navigation and calls
 * showMessage; if the inbox lacks it, messages are fetched once and the lookup repeated.
 * showMessage tracks an analytics event, sets the title, loads the message and marks it read.
 * showEmptyState hides the web view and marks the message unread again unless it has expired. The
 * web view client sends load errors from the message host to showEmptyState, answers that host's
 * auth challenge with the inbox user's credentials, and posts app-scheme links to the event bus.
 */
package com.pritelor.push.urbanairship;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.urbanairship.UAirship;
import com.urbanairship.widget.UAWebView;
import com.selbero.azimov.AppStrings;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.fragments.BaseLifecycleFragment;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.analytics.AnalyticsComponent;
import core.product.Product;
import app.core.messages.MessagesComponent;
import app.core.messages.domain.AllCategoryLinksUseCase;
import app.core.messages.event.MessageEvent;

public class UrbanAirshipMessageFragment extends BaseLifecycleFragment {

    private static final String LOG_TAG = "UrbanAirshipPushMessageFragment";

    /**
     * The WebView.
     */
    protected UAWebView webView;

    /**
     * The empty view.
     */
    protected EmptyView emptyView;

    /**
     * The message ID.
     */
    private String messageId;

    /**
     * The message.
     */
    private com.urbanairship.richpush.RichPushMessage message;

    /**
     * Flag indicating that the message has expired.
     */
    private Boolean messageExpired;

    /**
     * Provides the texts of the empty view.
     */
    private AllCategoryLinksUseCase messageConfig = Product.getInstance().getComponent(MessagesComponent.class).getAllCategoryLinksUseCase();

    /**
     * Attempts to show the message for the given message ID.
     *
     * @param messageId The message ID.
     * @return <code>true</code> if succeeds, otherwise <code>false</code>.
     */
    private boolean showMessage(String messageId) {
        // Looks the ID up in the local inbox; a null result means it is not there yet, and the
        // caller may fetch messages and retry.
        UAirship urbanAirship = UAirship.shared();
        if ((message = urbanAirship.getInbox().getMessage(messageId)) != null) {
            AnalyticsComponent eventBaseAnalytics = Product.getInstance().getComponent(AnalyticsComponent.class);

            // Tracked before markRead below, so the event carries the read flag as it was before
            // this viewing, along with the expired flag.
            eventBaseAnalytics.create().track(new MessageEvent(message.getMessageId(),
                    message.isExpired(),
                    message.isRead()), PassThroughFunction.INSTANCE);

            // Set message expired
            messageExpired = message.isExpired();

            // Update the action bar
            if (getSupportActionBar() != null) {
                getSupportActionBar()
                        .setTitle(message.getTitle());
            }

            // Load the message
            webView.setWebViewClient(createWebViewClient());
            // Loads through the client set just above; that client's error handler may later call
            // showEmptyState, which reads messageExpired as set earlier in this method.
            webView.loadRichMessage(message);

            // Marked read as soon as loading starts; showEmptyState reverts this if the load later
            // fails and the message has not expired.
            message.markRead();
            return true;
        }

        // No message with this ID is in the inbox, and nothing on screen has been changed.
        return false;
    }

    /**
     * Used to tell the user that the message failed to load.
     */
    private void showEmptyState() {
        // Can run from onViewCreated, from the fetch callback or from the web view client's error
        // handler.
        webView.setVisibility(View.GONE);
        emptyView.setState(-1);
        emptyView.setVisibility(View.VISIBLE);

        // message is null until a lookup succeeds, and messageExpired is set whenever message is,
        // so the flag is read only after a successful showMessage; expired messages stay read.
        if (message != null && !messageExpired) {
            message.markUnread();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the fragment.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Creates the WebViewClient.
     *
     * @return The WebViewClient.
     */
    protected WebViewClient createWebViewClient() {
        // Extends the SDK's UAWebViewClient, so any behaviour not overridden here comes from it.
        return new com.urbanairship.widget.UAWebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only errors for requests to the message host switch to the empty view; a failing
                // request to any other host, such as an image elsewhere, leaves the message shown.
                if (request.getUrl().getHost() != null &&
                        request.getUrl().getHost().startsWith("device-api.urbanairship.com")) {
                    Logger.log(LOG_TAG, "Error when loading message id " + messageId + " in WebView");
                    showEmptyState();
                }
            }

            @SuppressLint("MissingSuperCall")
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Credentials are read from the shared inbox user on each challenge.
                com.urbanairship.richpush.RichPushUser credentials = UAirship.shared().getInbox().getUser();
                // Only challenges from the message host get the credential pair; others are
                // cancelled. The superclass handler is never called.
                if ("device-api.urbanairship.com".equals(host)) {
                    handler.proceed(credentials.getId(), credentials.getPassword());
                } else {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL without a scheme gives a null scheme, which never equals the app scheme
                // string, so it falls through to default handling.
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();

                // Check for the app's URL scheme
                if (getActivity().getString(AppStrings.app_url_scheme).equals(scheme)) {
                    // Links with the app's own scheme go to the event bus as MessageArguments;
                    // returning true stops the WebView from loading them itself.
                    EventBus.post(new MessageArguments(uri));
                    return true;
                }

                // Otherwise use the default handling
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create UA WebView
        webView = new UAWebView(container.getContext());
        // The view gets a client before any message loads; showMessage later sets a fresh one.
        webView.setWebViewClient(createWebViewClient());

        // Set webview layout params
        ViewGroup.LayoutParams webViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webViewLayoutParams);

        // Create the EmptyView and set to invisible for now
        emptyView = new EmptyView(getContext());

        // The builder applies the title and subtitle from messageConfig to emptyView; build is
        // called for that effect and its return value is not used.
        EmptyView.Builder builder = EmptyView.Builder
                .of(emptyView);

        builder.setTitle(messageConfig.getTitle());
        builder.setSubtitle(messageConfig.getMessage());
        builder.setState(-1);
        builder.build();

        // Stays hidden until showEmptyState makes it visible.
        emptyView.setVisibility(View.GONE);

        // Create a frame layout that contains both the empty and web view
        FrameLayout frameLayout = new FrameLayout(container.getContext());
        frameLayout.addView(webView);
        // Added after the web view, so in the FrameLayout the empty view draws above it whenever
        // both are visible.
        frameLayout.addView(emptyView);

        return frameLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the SDK is neither taking off nor flying, the empty state is shown before the inbox
        // is touched.
        if (!UAirship.isTakingOff() && !UAirship.isFlying()) {
            Logger.log(LOG_TAG, "Urban Airship is not taking off and not flying. Can't access inbox.");
            showEmptyState();
        }

        if (getNavigation() != null) {
            // Kept in a field so the fetch callback and the web view client's error log can read
            // it.
            messageId = getNavigation().getMessageId();
            if (showMessage(messageId)) {
                return;
            }

            // Try again once the callback reports success.
            UAirship urbanAirship = UAirship.shared();
            // The fetch starts only when the first lookup fails; on success the lookup runs once
            // more, and a failed fetch or a still missing message ends in the empty state.
            urbanAirship.getInbox().fetchMessages(success -> {
                if (success) {
                    if (showMessage(messageId)) {
                        return;
                    }
                }

                Logger.log(LOG_TAG, "Message with id " + messageId + " could not be found.");
                showEmptyState();
            });
        } else {
            Logger.log(LOG_TAG, "Nav is null.");
            showEmptyState();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // Clears every item already in the menu, so this screen shows no options menu items.
            menu.clear();
        }
    }
}
