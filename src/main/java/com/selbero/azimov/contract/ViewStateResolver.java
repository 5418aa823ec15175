/*
 * Turns a view-state source's state string into an EnableState. Subclasses decide through isActive
 * whether the source counts as active. The final resolve then feeds that flag and the source into
 * resolveState, which maps the string differently for active and inactive sources.
 */
package com.selbero.azimov.contract;

import com.selbero.azimov.analytics.ViewStateSource;
import com.selbero.azimov.objecttype.EnableState;

public abstract class ViewStateResolver {

    protected EnableState resolveState(final ViewStateSource enableResource, final boolean isEnabled) {
        // Default for a null or unrecognized state in either branch; for example, an active source
        // with state "hidden" resolves to enabled.
        EnableState enabled = EnableState.enabled;

        final String enbaleValue = enableResource.getState();

        if (isEnabled) {
            // The constant comes first in each equals call, so a null state does not throw.
            if ("enabled".equals(enbaleValue)) {
                enabled = com.selbero.azimov.objecttype.EnableState.enabled;
            } else if ("disabled".equals(enbaleValue)) {
                enabled = EnableState.disabled;
            } else if ("visible".equals(enbaleValue)) {
                enabled = EnableState.enabled;
            }
        } else {
            // When inactive the meaning flips: "enabled" gives disabled, "disabled" gives enabled,
            // and "visible" gives invisible.
            if ("enabled".equals(enbaleValue)) {
                enabled = EnableState.disabled;
            } else if ("disabled".equals(enbaleValue)) {
                enabled = EnableState.enabled;
            } else if ("visible".equals(enbaleValue)) {
                enabled = EnableState.invisible;
            }
        }

        return enabled;
    }

    protected abstract boolean isActive(final ViewStateSource resource);

    public final EnableState resolve(final ViewStateSource enableResource) {
        return resolveState(enableResource, isActive(enableResource));
    }
}
