package com.selbero.azimov.detail.viewstate;

import com.selbero.azimov.analytics.ViewStateSource;
import com.selbero.azimov.contract.ViewStateResolver;

/**
 * The resolver while user roles restrict nothing (CONFIG_access_restriction_user_roles_enabled
 * off): every source is active, so its state setting alone gives the state.
 */
public class DefaultViewStateResolver extends ViewStateResolver {

    @Override
    protected boolean isActive(ViewStateSource resource) {
        return true;
    }
}
