/*
 * Public static int constants, each set from the R.color field of the same name when the class is
 * loaded, so callers read the id here instead of from R. The class has no other members and holds
 * no state.
 */
package com.selbero.azimov;

/**
 * Colour resource ids, one per name, as R.color holds them.
 */
public final class ColorResources
{
      /**
       * The interstitial skip pair: background first, then text.
       */
      public static final int interstitial_skip_bgColor = R.color.interstitial_skip_bgColor;
      public static final int interstitial_skip_textColor = R.color.interstitial_skip_textColor;
      /**
       * The sliding tab group's colours: background for pressed and normal, then font for checked,
       * pressed and normal.
       */
      public static final int sliding_tab_group_bg_color_pressed = R.color.sliding_tab_group_bg_color_pressed;
      public static final int sliding_tab_group_bg_color_normal = R.color.sliding_tab_group_bg_color_normal;
      public static final int sliding_tab_group_font_color_checked = R.color.sliding_tab_group_font_color_checked;
      public static final int sliding_tab_group_font_color_pressed = R.color.sliding_tab_group_font_color_pressed;
      public static final int sliding_tab_group_font_color_normal = R.color.sliding_tab_group_font_color_normal;
      /**
       * The tab strip's background and underline, then the page indicator and the discover
       * backgrounds.
       */
      public static final int sliding_tab_bg = R.color.sliding_tab_bg;
      public static final int sliding_tab_item_underlineColor = R.color.sliding_tab_item_underlineColor;
      public static final int tabpageindicator_bg = R.color.tabpageindicator_bg;
      public static final int discover_bg = R.color.discover_bg;
}
