package com.selbero.azimov.detail.viewstate;

import com.selbero.azimov.analytics.AccessRestriction;
import com.selbero.azimov.analytics.ViewStateSource;
import com.selbero.azimov.contract.ViewStateResolver;
import com.selbero.azimov.model.access.AccessPolicy;

/**
 * The resolver while user roles restrict access: an access restriction is active when the
 * signed-in user holds one of its roles (AccessPolicy); a source of no roles is active.
 */
public class RoleViewStateResolver extends ViewStateResolver {

    @Override
    protected boolean isActive(ViewStateSource resource) {
        return !(resource instanceof AccessRestriction)
                || AccessPolicy.getInstance().isAllowed(((AccessRestriction) resource).getRestriction());
    }
}
