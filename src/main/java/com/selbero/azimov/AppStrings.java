package com.selbero.azimov;

/**
 * String resources that the list screens name, one per name, as R.string holds them.
 */
public final class AppStrings {

    private AppStrings() {
    }

    public static final int all = R.string.all;
    public static final int skip = R.string.skip;
    public static final int share_my_sched_post_success = R.string.share_my_sched_post_success;
    public static final int share_my_sched_post_fail = R.string.share_my_sched_post_fail;
    public static final int app_url_scheme = R.string.app_url_scheme;

    /** The header over a top-level category list. */
    public static String getCategoriesTitle() {
        return Controller.getContext().getString(R.string.categories_title);
    }

    /** The live stream composer's post button. */
    public static String getPostButtonTitle() {
        return Settings.getStringOr("post_button_title", Controller.getContext().getString(R.string.post_button_title));
    }

    /** The title of a category list's all row. */
    public static String getCategoryAllTitle() {
        return Controller.getContext().getString(R.string.category_all_title);
    }
}
