/*
 * Shows the scheduled events of one friend, found by the object ID in the navigation arguments,
 * under a header with the friend's name and picture. onCreate resolves the friend before the list
 * is built, so addHeader and setupAdBanner can read friendInfo without null checks. The query
 * selects the friend's scheduled event IDs, ordered by start time and then by name. A
 * StatusChangeEvent from the bus reloads the list. The empty state offers only a title string,
 * with no subtitle or icon.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.Colors;
import com.selbero.azimov.Ids;
import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.analytics.StatusChangeEvent;
import com.selbero.azimov.social.SocialDataProvider;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.queries.EventQuery;
import com.selbero.azimov.objecttype.HeaderStyle;
import com.selbero.azimov.util.CursorLoaderBuilder;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.util.PictureLoader;

import com.commonsware.cwac.merge.MergeAdapter;
import app.config.AppConfig;
import app.core.model.AllCategoryLinksUseCase;
import com.squareup.otto.Subscribe;

public class MyFriendScheduleFragment extends EventListFragment {

    private AllCategoryLinksUseCase friendInfo;

    @Override
    protected void addHeader(MergeAdapter adapter) {
        View header = DrawableUtils.inflateHeader( getActivity(),
                HeaderStyle.CENTERED );

        ((TextView) header.findViewById(Ids.header_name)).setText(friendInfo.name);
        // The subtitle slot is hidden, leaving the name and the picture in the header.
        header.findViewById(Ids.subtitle).setVisibility(View.GONE);

        PictureLoader.PictureRequest request = PictureLoader.PictureRequest.of( (ImageView) header.findViewById(Ids.thumb), friendInfo.pictureUrl );
        request.setPlaceholder( DrawableUtils.getIcon( getActivity(), DrawableUtils.IconType.ATTENDEE ) );
        request.load();

        DrawableUtils.applyTheme(
                getActivity(),
                header,
                "",
                "",
                Colors.my_friend_schedule_header_textColor,
                Colors.my_friend_schedule_header_textColor
        );

        ActionBarIcons.ButtonStyle buttons = ActionBarIcons.ButtonStyle.from(getActivity());
        // The button style takes the schedule header background color before it is bound to the
        // header view.
        buttons.setResource(Colors.my_friend_schedule_header_bgColor);
        ButtonBinder.bind(
                header,
                buttons.build()
        );

        adapter.addView(header);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MessageArguments navigation = getNavigationArgs();
        if ( null != navigation ) {
            // An unknown friend, or missing navigation, falls back to new
            // AllCategoryLinksUseCase(""). Either way friendInfo is not null once onCreate
            // returns.
            friendInfo = SocialDataProvider.getInstance().findFriend( navigation.getObjectId() );
            if ( null == friendInfo ) {
                friendInfo = new AllCategoryLinksUseCase("");
            }
        } else {
            friendInfo = new AllCategoryLinksUseCase("");
        }

        skipNextUpdate = false;
    }

    @Override
    public void setupContent() {
        super.setupContent();

        // prepare is called only when the parent's setupContent created a BaseCursorAdapter.
        if ( cursorAdapter instanceof BaseCursorAdapter)
            ((BaseCursorAdapter) cursorAdapter).prepare();
    }

    @Override
    @Subscribe
    public void onStatusChange( StatusChangeEvent change ) {
        reload();
    }

    @Override
    public String getEmptyTitle() {
        return ActionBarIcons.getString("share_my_sched_no_fav");
    }

    @Override
    public String getEmptySubtitle() {
        return null;
    }

    @Override
    public Drawable getEmptyIcon() {
        return null;
    }

    @Override
    protected CursorLoaderBuilder setupAdBanner() {
        Long[] eventIds = SocialDataProvider.getInstance().getScheduledEventIds(friendInfo.userId);
        // A null or empty ID list becomes {-1L}, so setEventIds always receives at least one ID.
        if ( eventIds == null || eventIds.length == 0 ) {
            eventIds = new Long[]{ -1L };
        }
        EventQuery qb = new EventQuery();
        qb.setEventIds( eventIds );
        qb.setShowWhatsOn( AppConfig.getShareMyScheduleFilterShowWhatson() );
        // Sorts by event start time, and by name for events that start at the same time.
        qb.setOrderBy( "event.time_start, event.name" );

        return qb.build();
    }
}
