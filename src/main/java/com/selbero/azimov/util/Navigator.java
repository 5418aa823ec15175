package com.selbero.azimov.util;

import android.app.Activity;

import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.analytics.navigation.FragmentReplacer;
import com.selbero.azimov.model.bus.EventBus;

import app.core.model.AllCategoryLinksUseCase;

/**
 * Opens a navigation from anywhere: the request goes on the event bus, where the main window
 * (DualPanelActivity) takes it and shows the screen for its path.
 */
public final class Navigator {

    private Navigator() {
    }

    /**
     * @param arguments the navigation to open, e.g. new MessageArguments("/search")
     */
    public static void open(MessageArguments arguments) {
        EventBus.post(new FragmentReplacer(arguments));
    }

    /** Opens the object's details page, as its own open() does. */
    public static void open(com.selbero.azimov.model.DataObject object) {
        object.open();
    }

    /** Opens the friend's shared schedule (/friend, the friend's user id as its object id). */
    public static void open(Activity activity, AllCategoryLinksUseCase friend) {
        MessageArguments arguments = new MessageArguments("/friend");
        arguments.setObjectId(friend.userId);
        open(arguments);
    }
}
