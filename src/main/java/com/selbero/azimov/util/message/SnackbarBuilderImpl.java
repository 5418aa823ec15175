/*
 * Builds a Material Snackbar anchored to a view from values gathered by chained setters: message,
 * optional action with colour, duration and a dismiss callback. The MessageBuilder methods forward
 * to their Snackbar counterparts, so both interfaces write the same fields. show2 builds and shows
 * only when an anchor and non-empty text exist, while build applies no such check. The action
 * colour starts from a theme attribute and can be overridden.
 */
package com.selbero.azimov.util.message;

import android.text.TextUtils;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.model.ActionBarIcons;

/**
 * A simple builder for view snackbars
 *
 */
public class SnackbarBuilderImpl implements SnackbarBuilder {

    /** the anchor */
    private View view;

    /** the message */
    private String messageText;

    /** the action text */
    private String actionText;

    /** the action listener */
    private View.OnClickListener actionListener;

    /** callback */
    private DismissCallback callback;

    /** action color */
    private int actionColor;

    /** the duration */
    int duration;

    /** create */
    SnackbarBuilderImpl(View v) {
        this.view = v;
        // The theme default is resolved once here, so a later setActionColor call replaces it.
        actionColor = ActionBarIcons.resolveColor(Controller.getContext(), R.attr.action_color);
    }

    /** build & show */
    @Override
    public void show2() {
        if (view != null && !TextUtils.isEmpty(messageText)) {
            build().show();
        }
    }

    /** build */
    @Override
    public Snackbar build() {
        // If setDuration is never called the field stays 0, which equals Snackbar.LENGTH_LONG.
        final Snackbar retVal = Snackbar.make(view, messageText, duration);
        // The action is added only when both a listener and non-empty text are set; the colour
        // applies only with it.
        if (actionListener != null && !TextUtils.isEmpty(actionText)) {
            retVal.setAction(actionText, actionListener);
            retVal.setActionTextColor(actionColor);
        }

        // Callback
        if (callback != null) {
            retVal.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBar, int event) {
                    super.onDismissed(transientBar, event);
                    final DismissReason ret;
                    // event 0 is a swipe by the user
                    if (event != 0) {
                        ret = DismissReason.System;
                    } else {
                        ret = DismissReason.User;
                    }
                    callback.onDismissed(ret);
                }
            });
        }

        return retVal;
    }

    /** sets the duration from level */
    @Override
    public MessageBuilder setDurationLevel(Duration level) {
        setDuration(level);
        return this;
    }

    @Override
    public MessageBuilder setTextResource(int id) {
        setMessageResource(id);
        return this;
    }

    @Override
    public MessageBuilder setText(String text) {
        setMessage(text);
        return this;
    }

    /** sets the message */
    @Override
    public SnackbarBuilder setMessage(String text) {
        messageText = text;
        return this;
    }

    /** sets the message from a resource */
    @Override
    public SnackbarBuilder setMessageResource(int id) {
        // Reads the string through the anchor view's context at call time, so the view must be
        // non-null.
        messageText = view.getContext().getString(id);
        return this;
    }

    /** sets the duration */
    @Override
    public SnackbarBuilder setDuration(Duration level) {
        // The level must not be null, or the switch throws; LONG and any other value fall through
        // to LENGTH_LONG.
        switch (level) {
            case SHORT:
                duration = Snackbar.LENGTH_SHORT;
                break;
            case INDEFINITE:
                duration = Snackbar.LENGTH_INDEFINITE;
                break;
            default:
                duration = Snackbar.LENGTH_LONG;
        }
        return this;
    }

    /** sets the action */
    @Override
    public SnackbarBuilder setAction(String text, View.OnClickListener listener) {
        actionText = text;
        actionListener = listener;
        return this;
    }

    /** set action color */
    @Override
    public SnackbarBuilder setActionColor(int color) {
        actionColor = color;
        return this;
    }

    /** sets the action from a resource */
    @Override
    public SnackbarBuilder setActionResource(int id, View.OnClickListener listener) {
        actionText = view.getContext().getString(id);
        actionListener = listener;
        return this;
    }

    /** sets the dismiss callback */
    @Override
    public SnackbarBuilder setCallback(DismissCallback callback) {
        this.callback = callback;
        return this;
    }

}
