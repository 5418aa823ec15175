/*
 * Names the four share section styles as ActionType constants, so row actions can refer to them
 * here; each constant is the matching ShareOptions.Style value itself.
 */
package com.selbero.azimov.model.action;

import com.selbero.azimov.model.ShareOptions;

/** The app's own share actions: the share section's styles. */
public final class StandardActionType {

    public static final ActionType SHARE_FACEBOOK = ShareOptions.Style.FACEBOOK;
    public static final ActionType SHARE_LINKEDIN = ShareOptions.Style.LINKEDIN;
    public static final ActionType SHARE_EMAIL = ShareOptions.Style.EMAIL;
    public static final ActionType SHARE_SMS = ShareOptions.Style.SMS;

    private StandardActionType() {
    }
}
