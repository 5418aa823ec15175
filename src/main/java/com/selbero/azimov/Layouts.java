package com.selbero.azimov;

/**
 * Layout resource ids of the start-up screens, one per name, as R.layout holds them.
 */
public final class Layouts
{
      public static final int fragment_splash = R.layout.fragment_splash;
      public static final int fragment_profile_imageupload = R.layout.fragment_profile_imageupload;
}
