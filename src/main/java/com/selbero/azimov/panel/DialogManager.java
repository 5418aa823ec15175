package com.selbero.azimov.panel;

import com.selbero.azimov.model.bus.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out ids for dialogs shown by screens, and asks for the dialog with a given id to be
 * dismissed: the request goes on the event bus, where the screen that shows that dialog takes it.
 */
public final class DialogManager {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private DialogManager() {
    }

    /** A request to dismiss the dialog with this id. */
    public static final class Dismiss {
        public final int dialogId;

        Dismiss(int dialogId) {
            this.dialogId = dialogId;
        }
    }

    /** A new dialog id, never handed out before in this process. */
    public static int nextId() {
        return NEXT_ID.getAndIncrement();
    }

    /** Asks the screen that shows the dialog with this id to dismiss it. */
    public static void dismiss(int dialogId) {
        EventBus.post(new Dismiss(dialogId));
    }
}
