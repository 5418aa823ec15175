package com.selbero.azimov;

/**
 * Dimension resource ids, one per name, as R.dimen holds them.
 */
public final class DimenResources
{
      public static final int interstitial_skip_textSize = R.dimen.interstitial_skip_textSize;
}
