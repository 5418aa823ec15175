/*
 * Lists the sessions linked to an attendee in a compact cursor-backed list, loaded through the
 * social data provider. The section is attached only when the product's social feature is on and
 * the provider reports events for this attendee; otherwise it is NOT_ATTACHED. A click on a row
 * reads that row's id and opens the matching session's details. When the cursor has no rows, a
 * padded text view with the no-events message is shown instead.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.social.SocialDataProvider;
import com.selbero.azimov.view.AzimovTextView;

import androidx.loader.content.Loader;

import app.config.ErrorMessages;
import core.product.Product;

/**
 * Section to display a list of events associated to an attendee
 */
public class EventLinkSection extends LoaderSection {

    /**
     * One listener serves every row; BaseCursorAdapter.getRowId turns the clicked view into the id
     * of the session to open.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long id = BaseCursorAdapter.getRowId(v);
            Session s = new Session(id);
            s.showDetails();
        }
    };

    public EventLinkSection(Cursor cursor, BottomBarHost host, DataObject data) {
        super(cursor, host, data);
    }

    private Attendee getAttendee() {
        return ((Attendee) sectionData);
    }

    @Override
    protected View createEmptyView() {
        AzimovTextView text = new AzimovTextView(appContext);
        text.setPadding(5, 5, 5, 5);
        text.setText(ErrorMessages.getNoEventsText());
        return text;
    }

    @Override
    protected CursorSwapper createAdapter() {
        FragmentActivity activity = getActivity();
        // Without an attached activity no adapter can be built, so null is returned.
        if (activity != null) {
            BaseCursorAdapter eventAdapter = new BaseCursorAdapter(activity, null, clickListener);
            eventAdapter.setCompactMode(true);
            return eventAdapter;
        }
        return null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // getAttendee casts sectionData, so this section expects an Attendee.
        return SocialDataProvider.getInstance().getAttendeeEventsLoader(getAttendee());
    }

    @Override
    public SectionItem.Visibility getVisibility() {
        // Both checks must pass; if either fails, the section is left out of the layout entirely.
        if (Product.getInstance().getSocial().isEnabled()) {
            if (SocialDataProvider.getInstance().hasAttendeeEvents(getAttendee())) {
                return super.getVisibility();
            }
        }
        return SectionItem.Visibility.NOT_ATTACHED;
    }

    @Override
    public boolean isEnabled() {
        // Reports the section itself as not enabled; row clicks still go through clickListener.
        return false;
    }
}
