package com.selbero.azimov.game;

/**
 * Events that take place around usage of apps.
 */
public enum GameAnalyticsEvent
{

    /**
     * Navigation item
     */
    NAV_ITEM,
    /**
     * App nav banner click
     */
    BANNER_CLICK,
    /**
     * App content interstitial click
     */
    INTERSTITIAL_CLICK,
    /**
     * App open
     */
    APP_OPEN,
    /* SHARE SPECIFIC ACTIONS */
    /**
     * A share action to twitter was taken
     */
    SHARE_TWITTER,
    /**
     * A share action to facebook was taken
     */
    SHARE_FACEBOOK,
    /**
     * A share action to linkedin was taken
     */
    SHARE_LINKEDIN,
    /**
     * A share action to sms was taken
     */
    SHARE_SMS,
    /**
     * A share action to email was taken
     */
    SHARE_EMAIL,

    /**
     * Bluetooth is enabled by the user
     */
    ENABLE_BLUETOOTH,

    /**
     * ENABLE_BLUETOOTH above is passed to GameApi.logEvent by GameTabsFragment when a logged-in
     * user has Bluetooth on.
     */
    DETAIL_AUDIO,
    DETAIL_VIDEO,
    DETAIL_DOCUMENT,
    DETAIL_WEBSITE,
    DETAIL_TICKET,
    DETAIL_EMAIL,
    DETAIL_PHONE,
    DETAIL_DIRECTIONS,

    /**
     * About action rate
     */
    ABOUT_RATE,
    /**
     * About action feedback
     */
    ABOUT_SEND_FEEDBACK,

    /**
     * A picture was posted
     */
    PICTURE_POST,

    PHOTO_FRAME,

    CODE,

    ACTION_LINK,

    ADD_FEEDBACK
}
