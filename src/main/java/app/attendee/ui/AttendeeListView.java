/*
 * Presenter contract adding refresh() and a callback told whether a refresh succeeded.
 */
package app.attendee.ui;

import com.selbero.azimov.contract.ListPresenter;

public interface AttendeeListView extends ListPresenter {

    void refresh();

    interface RefreshCallback {
        void onRefreshed(boolean success);
    }
}
