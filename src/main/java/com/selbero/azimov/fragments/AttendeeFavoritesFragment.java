/*
 * Lists the signed-in user's favourite attendees and reloads whenever a status-change event
 * arrives. When the attendee database is ready, it adds an AttendeeRow adapter and starts the
 * loader; otherwise it shows the empty view. setupAdBanner builds the query, narrowed by a "type"
 * string array when arguments are present.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.View;

import app.config.ErrorMessages;

import com.selbero.azimov.adapters.AttendeeRow;
import com.selbero.azimov.analytics.StatusChangeEvent;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.profile.UserProfile;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.util.CursorLoaderBuilder;
import com.selbero.azimov.model.bus.EventBus;

import com.squareup.otto.Subscribe;

public class AttendeeFavoritesFragment extends LoginRequiredFragment {
	
	@Override
	public CharSequence getTitle() {
		return ErrorMessages.getFavoriteAttendeesTitle();
	}
	
	@Subscribe
    @SuppressWarnings("unused")
	public void onStatusChange(StatusChangeEvent e) {
		reload();
	}
	
	@Override
	public void setupContent() {
		super.setupContent();
		
		if (AppSettings.getInstance().isAttendeeDbReady()) {
			AttendeeRow attendees = new AttendeeRow(getActivity(), (View v) -> {
                // Rows carry the attendee ID as their tag, and non-positive IDs are ignored.
                long recipientId = (long) v.getTag();
                if (recipientId > 0) {
                    // The list position is made adapter-relative by subtracting header rows;
                    // position 3 with one header gives 2.
                    selectedPosition = getListView().getPositionForView(v);
                    selectedPosition -= getListView().getHeaderViewsCount();

                    Attendee msg = new Attendee(recipientId);
                    EventBus.post(msg);
                }
            });
			
			cursorAdapter = attendees;
			adapter.addAdapter(attendees);
			
			// The list stays hidden until the loader delivers.
			setListVisible(false);
			initLoader();
		} else {
			setListVisible(true);
			showEmptyView();
		}
	}
	
	@Override
	protected CursorLoaderBuilder setupAdBanner() {
		String loginName = UserProfile.getUserId();
		Bundle loginArgs = getArguments();
		if (loginArgs != null) {
			String[] inviteRecipientsStatus = loginArgs
					.getStringArray("type");
			return Attendee.createFavoritesQuery(getActivity(), loginName,
					inviteRecipientsStatus);
		} else {
			return Attendee.createFavoritesQuery(getActivity(), loginName);
		}
	}
}
