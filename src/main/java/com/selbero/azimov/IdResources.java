/*
 * Mirrors twelve view ids from R.id as named int constants.
 */
package com.selbero.azimov;

/**
 * View ids, one per name, as R.id holds them.
 */
public final class IdResources
{
      public static final int listView = R.id.listView;
      /**
       * favorite and title read the same R.id fields as Ids.favorite and Ids.title, so each pair
       * holds equal values and either class gives the same id.
       */
      public static final int favorite = R.id.favorite;
      public static final int image = R.id.image;
      public static final int title = R.id.title;
      public static final int bottom_color_bar = R.id.bottom_color_bar;
      public static final int txt_friends_count = R.id.txt_friends_count;
      public static final int vg_friend_count = R.id.vg_friend_count;
      public static final int quick_play = R.id.quick_play;
      public static final int discover_index_nb_events_layout = R.id.discover_index_nb_events_layout;
      public static final int discover_index_nb_events = R.id.discover_index_nb_events;
      public static final int tv_skip = R.id.tv_skip;
      public static final int iv_picture = R.id.iv_picture;
}
