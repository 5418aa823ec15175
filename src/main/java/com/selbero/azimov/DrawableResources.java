package com.selbero.azimov;

/**
 * Drawable resource ids, one per name, as R.drawable holds them.
 */
public final class DrawableResources
{
      public static final int discover_placeholder = R.drawable.discover_placeholder;
}
