package com.selbero.azimov;

/**
 * Layout resource ids, one per name, as R.layout holds them.
 */
public final class LayoutResources
{
      public static final int fragment_interstitial = R.layout.fragment_interstitial;
      public static final int fragment_schedule_pager = R.layout.fragment_schedule_pager;
      public static final int fragment_search = R.layout.fragment_search;
      public static final int direct_message_conversation = R.layout.direct_message_conversation;
      public static final int discover = R.layout.discover;
      public static final int discover_preview = R.layout.discover_preview;
      public static final int layout_interstital_image = R.layout.layout_interstital_image;
      public static final int fragment_interstitial_video = R.layout.fragment_interstitial_video;
}
