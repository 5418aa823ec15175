/*
 * Returns a role-aware view-state resolver when user-role access restriction is enabled in the app
 * configuration, otherwise the default resolver; each call builds a new instance.
 */
package com.selbero.azimov.rows;

import com.selbero.azimov.contract.ViewStateResolver;
import com.selbero.azimov.detail.viewstate.DefaultViewStateResolver;
import com.selbero.azimov.detail.viewstate.RoleViewStateResolver;

/**
 * the adapter factory
 */
public class AdapterFactory {
    /**
     * factory creator
     *
     */
    public static ViewStateResolver create() {
        return app.config.AppConfig.getAccessRestrictionUserRolesEnabled() ? new RoleViewStateResolver()
                : new DefaultViewStateResolver();
    }
}
