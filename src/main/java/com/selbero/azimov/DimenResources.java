/*
 * Mirrors five R.dimen ids as named int constants.
 */
package com.selbero.azimov;

/**
 * Dimension resource ids, one per name, as R.dimen holds them.
 */
public final class DimenResources
{
      /**
       * Each value is a resource id, not a size in pixels; it still has to be resolved through the
       * Resources of a Context.
       */
      public static final int interstitial_skip_textSize = R.dimen.interstitial_skip_textSize;
      public static final int sliding_tab_day_selector_short_month_side_padding_dp = R.dimen.sliding_tab_day_selector_short_month_side_padding_dp;
      public static final int sliding_tab_group_textSize = R.dimen.sliding_tab_group_textSize;
      public static final int line_space_extra_description = R.dimen.line_space_extra_description;
      public static final int discover_padding_list = R.dimen.discover_padding_list;
}
