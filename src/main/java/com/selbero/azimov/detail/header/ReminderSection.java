/*
 * Shows a row for adding or editing calendar reminders on a session and keeps its label, button
 * state and entry list in step with reminder changes. buildView inflates the row and starts
 * loadReminders. loadReminders reads the session's reminder cursor on the database executor, keeps
 * only entries whose status is valid, and posts the results to the main thread to refresh the
 * views and visibility. A tap needs the write-calendar permission. Once it is granted, several
 * entries open a picker dialog, and otherwise the reminder fragment opens for the session's own
 * id. Event-bus handlers, active between register and unregister, patch the cached entries and
 * labels when a reminder or alert toggles.
 */
package com.selbero.azimov.detail.header;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.ItemDetails;
import com.selbero.azimov.contract.LifecycleCallbacks;
import com.selbero.azimov.contract.LifecycleDispatcher;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.analytics.ToggleState;
import com.selbero.azimov.analytics.ToggleStatePair;
import com.selbero.azimov.fragments.ReminderFragment;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.permission.PermissionHelper;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.util.ReminderButtonUtils;

import app.config.AppConfig;
import app.config.ErrorMessages;

import androidx.loader.content.CursorLoader;

import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The calendar reminders section
 */
public class ReminderSection extends BaseDetailsSection implements LifecycleCallbacks {

    // the reminder items
    private List<ReminderItem> reminderOptions = new Vector<ReminderItem>();
    /**
     * The WRITE_CALENDAR permission is checked on every tap of the row.
     */
    private PermissionHelper calendarPermission = new PermissionHelper(Manifest.permission.WRITE_CALENDAR);
    /**
     * Held weakly, so get() can return null once the fragment is gone, and the permission request
     * is then skipped.
     */
    private WeakReference<Fragment> fragmentRef;

    /**
     * Single reminder entry item for the reminder listing
     */
    private static class ReminderItem {
        // the session id
        int eventId;
        // the title of the session
        String title;
        // is reminder enabled?
        boolean isReminderEnabled;
        // is alert enabled
        boolean isAlertEnabled;

        private ReminderItem(int eventId, String title, boolean isReminderEnabled, boolean isAlertEnabled) {
            this.eventId = eventId;
            this.title = title;
            this.isReminderEnabled = isReminderEnabled;
            this.isAlertEnabled = isAlertEnabled;
        }

        /**
         * ArrayAdapter shows toString in each row's title view, so the picker lists the formatted
         * time text of each session.
         */
        @Override
        public String toString() {
            return title;
        }
    }

    public ReminderSection(Cursor cursor, BottomBarHost host, final DataObject data) {
        super(cursor, host, data);
        fragmentRef = host.getFragmentRef();
    }

    /**
     * Returns true if a reminder or an alert is set on the item or any of its sessions
     */
    private boolean hasReminders() {
        boolean hasReminders = false;
        ItemDetails details = sectionData.getDetails();
        if (details != null) {
            // A null details object contributes nothing, and only the per-session entries can then
            // make this true.
            hasReminders |= details.isReminderEnabled() || details.isAlertEnabled();
        }

        // The entries are scanned only when the item's own flags showed nothing; a single entry
        // with a reminder or an alert is enough to return true.
        if (!hasReminders) {
            for (ReminderItem item : reminderOptions) {
                hasReminders |= item.isAlertEnabled || item.isReminderEnabled;
            }
        }

        return hasReminders;
    }

    /**
     * Load the reminder objects. For cursor sessions were each item can be it's own reminder
     */
    private void loadReminders() {
        // The cast means this section requires Session data. The loader is created on the calling
        // thread, but its query runs on the database executor below.
        CursorLoader loader = ((Session) sectionData).createReminderLoader(appContext);

        // The handler is bound to the main looper, so the results and view updates are applied on
        // the UI thread.
        final Handler handler = new Handler(appContext.getMainLooper());
        BackgroundExecutor.getDatabase().execute(() -> {
            Cursor cursor = loader.loadInBackground();
            final ArrayList<ReminderItem> loaded = new ArrayList<>();
            if (cursor != null) {
                try {
                    loaded.ensureCapacity(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Column positions are looked up by name in Session's column list, so the
                        // cursor must follow that column order.
                        int eventId = cursor.getInt(Session.getColumns().indexOf("_id"));
                        // An entry's title is the time text formatted from the start, stop and
                        // display columns.
                        String time = Session.formatTime(
                                cursor.getString(Session.getColumns().indexOf("event.time_start")),
                                cursor.getString(Session.getColumns().indexOf("event.time_stop")),
                                cursor.getString(Session.getColumns().indexOf("event.time_display"))
                        );

                        Session.Status status = new Session.Status(new Session(eventId));
                        // A session whose status is not valid is left out of the list, so the list
                        // can be shorter than the cursor.
                        if (status.isValid()) {
                            loaded.add(new ReminderItem(
                                    eventId, time, status.isReminderEnabled(), status.isAlertEnabled()));
                        }
                    }
                } catch (Throwable e) {
                    // On failure, the cursor is closed before the error is rethrown; on success,
                    // it is closed after the loop instead.
                    CursorUtils.close(cursor);
                    throw e;
                }
            }

            CursorUtils.close(cursor);
            handler.post(() -> {
                // A null cursor keeps the previous entries in place, but the views and visibility
                // are refreshed either way.
                if (cursor != null) {
                    // The whole list reference is replaced on the main thread rather than changed
                    // in place from the background thread.
                    reminderOptions = loaded;
                }
                updateViews();
                updateVisibility();
            });
        });
    }

    /**
     * Handle the click int he reminder
     */
    private void onReminderClick() {
        // depending on the layout
        DataObject details = (Session) sectionData;
        // Two or more entries open the picker; zero or one entry opens the reminder fragment for
        // the section's own id.
        if (reminderOptions.size() > 1) {
            // several sessions, let the user pick one
            showReminderDialog();
        } else {
            // get the id
            final long id = details.getId();
            // show the event
            showEventDialog(id);
        }
    }

    /**
     * Show the reminder dialog
     */
    private void showReminderDialog() {
        // The dialog title uses the same add-or-edit label as the row.
        final String title = getReminderLabel(hasReminders());

        final AlertDialog.Builder builder;
        FragmentActivity activity = getActivity();

        if (activity != null) {
            // construct the dialog
            final ReminderAdapter sel = new ReminderAdapter(appContext, reminderOptions);
            builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setAdapter(sel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    // get the item by position
                    final int id = reminderOptions.get(position).eventId;
                    // open the event
                    BaseCursorAdapter.openEvent(activity, id);
                }
            });

            // Done only closes the dialog.
            builder.setNegativeButton(R.string.done, null);

            builder.create().show();
        }
    }

    /**
     * Update the views of the section
     */
    private void updateViews() {
        // get teh reminder button
        if (sectionView == null) {
            // The async load and the bus events can arrive before the view has been built.
            return;
        }


        // The button state follows only the item's own details, while the label below also takes
        // the per-session entries into account.
        final ImageButton button = (ImageButton) sectionView.findViewById(R.id.btn_reminder);
        // update the button
        ReminderButtonUtils.updateState(sectionData.getDetails(), button);
        // update the text
        final TextView titleTextView = (TextView) sectionView.findViewById(R.id.title);
        titleTextView.setText(getReminderLabel(hasReminders()));
    }

    /**
     * Return true if the calendar is available, system + config based
     */
    protected Boolean isCalendarAvailable() {
        // Availability comes from the app configuration flag alone.
        return AppConfig.getEnableReminders();
    }

    @Override
    public SectionItem.Visibility getVisibility() {
        // NOT_ATTACHED when reminders are disabled in the configuration, ahead of any other check;
        // otherwise the section is visible only once loadReminders has produced at least one
        // entry.
        if (!isCalendarAvailable()) {
            return SectionItem.Visibility.NOT_ATTACHED;
        }
        if (!reminderOptions.isEmpty()) {
            return SectionItem.Visibility.VISIBLE;
        }
        return SectionItem.Visibility.HIDDEN;
    }

    @Override
    public void unregister() {
        EventBus.unregister(this);
    }

    /**
     * On calendar change, update the reminder
     *
     * @param event the toogle state event
     */
    @Subscribe
    public void onCalendarChange(ToggleState event) {
        // Both bus handlers pass the changed details and the enabled flag on to updateReminder,
        // where enabled acts as the refresh-everything switch.
        updateReminder(event.details, event.enabled);
    }

    /**
     * Handle the change in alert
     *
     * @param event the change in alert detail
     */
    @Subscribe
    public void onReminderChange(ToggleStatePair event) {
        updateReminder(event.details, event.enabled);
    }


    @Override
    protected View buildView(ViewGroup parentView) {
        // create the view
        final View v = LayoutInflater.from(parentView.getContext())
                .inflate(R.layout.section_reminder, parentView, false);

        // The theme flag, true by default, can hide the reminder image while the row itself stays.
        if (!ActionBarIcons
                .getThemeBoolean("THEME_DETAIL_SECTION_CALENDAR_REMINDER_IMAGE_ENABLED", true)) {
            // hide the reminder image
            DrawableUtils.setVisibility(v.findViewById(R.id.btn_reminder), View.GONE);
        }


        // set the click listener
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is checked on every tap, so granting it later takes effect
                // without rebuilding the view.
                if (calendarPermission.isGranted()) {
                    onReminderClick();
                } else {
                    Fragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        // The fragment makes the request with the add-reminder permission message
                        // and request code 9.
                        calendarPermission.requestPermissions(R.string.error_permission_add_reminder, fragment, 9);
                    }
                }
            }
        });

        // load the reminders
        loadReminders();

        // The reminder load started above completes after this return, so the entries and the
        // visible state arrive later.
        return v;
    }

    @Override
    public void register() {
        EventBus.register(this);
    }

    /**
     * Update the reminder
     *
     * @param change the reminder that changed
     */
    private void updateReminder(final ItemDetails change, boolean refreshAll) {
        // is this the section list
        if (sectionData.equals(change) || refreshAll) {
            // The views are refreshed when the change concerns this item itself or when it asks
            // for a full refresh.
            updateViews();
        }

        // Only a targeted change patches a cached entry. For example, a change for event 42 copies
        // its reminder and alert flags into the first entry with eventId 42, refreshes the views
        // and stops. A refreshAll change leaves the entries untouched.
        if (!refreshAll && reminderOptions != null) {
            // look it up in the list
            for (ReminderItem item : reminderOptions) {
                if (change.getEventId() == item.eventId) {
                    item.isReminderEnabled = change.isReminderEnabled();
                    item.isAlertEnabled = change.isAlertEnabled();
                    updateViews();
                    break;
                }
            }
        }
    }

    /**
     * Show the event dialog
     *
     * @param id the event id
     */
    private void showEventDialog(final long id) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // create the fragment
            final ReminderFragment frag = new ReminderFragment();

            // set the arguments
            final Bundle args = new Bundle();
            // The id is passed in the fragment arguments under the event_serial key.
            args.putLong("event_serial", id);
            frag.setArguments(args);

            // show it up
            if (!activity.isFinishing()) {
                frag.show(activity.getSupportFragmentManager(), "dialog");
            }
        }
    }

    /**
     * Returns the label text
     */
    private String getReminderLabel(boolean hasReminders) {
        // The label is the edit text when any reminder exists and the add text otherwise, both
        // upper-cased.
        return hasReminders ? ErrorMessages.getEditRemindersText().toUpperCase()
                : ErrorMessages.getAddReminderText().toUpperCase();
    }

    /**
     * These lifecycle callbacks forward to LifecycleDispatcher and do no section-specific work.
     */
    @Override
    public void onCreate(Bundle bundle) {
        LifecycleDispatcher.onCreate(this, bundle);
    }

    @Override
    public boolean onBackPressed() {
        return LifecycleDispatcher.onBackPressed(this);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        LifecycleDispatcher.onActivityCreated(this, bundle);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.onPause(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        LifecycleDispatcher.onSaveInstanceState(this, bundle);
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.onResume(this);
    }

    @Override
    public void onStop() {
        LifecycleDispatcher.onStop(this);
    }

    @Override
    public void onDestroy() {
        LifecycleDispatcher.onDestroy(this);
    }

    private static class ReminderAdapter extends ArrayAdapter<ReminderItem> {

        public ReminderAdapter(Context context, List<ReminderItem> objects) {
            // Rows are inflated from reminder_sibling, and the title view is filled from each
            // item's toString.
            super(context, R.layout.reminder_sibling, R.id.title, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View row = super.getView(position, convertView, parent);
            final ReminderItem item = getItem(position);

            // An alert with a reminder shows the reminder icon, an alert alone shows the alert
            // icon, and no alert hides both even when a reminder is on. INVISIBLE keeps the icon
            // space so the rows stay aligned.
            if (item.isAlertEnabled) {
                if (item.isReminderEnabled) {
                    // update the views
                    row.findViewById(R.id.ic_reminder).setVisibility(View.VISIBLE);
                    row.findViewById(R.id.ic_alert).setVisibility(View.INVISIBLE);
                } else {
                    // update the views
                    row.findViewById(R.id.ic_reminder).setVisibility(View.INVISIBLE);
                    row.findViewById(R.id.ic_alert).setVisibility(View.VISIBLE);
                }
            } else {
                row.findViewById(R.id.ic_reminder).setVisibility(View.INVISIBLE);
                row.findViewById(R.id.ic_alert).setVisibility(View.INVISIBLE);
            }

            return row;
        }
    }
}
