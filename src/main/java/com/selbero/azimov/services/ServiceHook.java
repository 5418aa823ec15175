package com.selbero.azimov.services;

import core.AppComponent;

/**
 * Work a feature module hooks into the app's services, run when they call it; a module without any
 * registers a hook that does nothing.
 */
public abstract class ServiceHook implements AppComponent {

    @Override
    public void initialize() {
        // nothing to set up
    }

    /** Does the hook's work. */
    public abstract void run();
}
