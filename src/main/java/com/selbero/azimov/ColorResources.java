package com.selbero.azimov;

/**
 * Colour resource ids, one per name, as R.color holds them.
 */
public final class ColorResources
{
      public static final int interstitial_skip_bgColor = R.color.interstitial_skip_bgColor;
      public static final int interstitial_skip_textColor = R.color.interstitial_skip_textColor;
}
