package com.selbero.azimov.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.contract.ItemDetails;
import com.selbero.azimov.analytics.ToggleState;
import com.selbero.azimov.analytics.ToggleStatePair;
import com.selbero.azimov.model.MeetingRecord;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.permission.PermissionHelper;
import com.selbero.azimov.util.CalendarUtils;
import com.selbero.azimov.util.DrawableUtils;

import lib.core.config.SystemErrors;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to display a reminder list for sessions
 */
public class ReminderFragment extends ProgressListFragment {

    /**
     * The calendar permission helpers
     */
    private PermissionHelper writeCalendarPermission = new PermissionHelper(
            "android.permission.WRITE_CALENDAR");
    /**
     * Both calendar permissions must be granted before the calendar rows are drawn or any calendar
     * change is made.
     */
    private PermissionHelper readCalendarPermission = new PermissionHelper(
            "android.permission.READ_CALENDAR");

    /**
     * The rows for the list
     */
    protected View noCalendarRow, addCalendarRow, calendarLinkRow;
    /**
     * Shown and hidden together with calendarLinkRow in updateCalendarRows.
     */
    protected View calendarFooter;

    /**
     * The saved reminder values
     */
    public int savedReminder;
    /**
     * The value applied to all items. A reminder row with this value gets the apply-all checkmark,
     * dimmed when this item's own value differs.
     */
    protected int applyAllReminder;

    /**
     * The current event to care about
     */
    public ItemDetails event;

    /**
     * The reminder values and labels - and whether the calendar entry has been added
     */
    protected int[] reminderValues;
    protected String[] reminderLabels;
    /**
     * Read from event.isInCalendar and then changed by the calendar callbacks. It decides which
     * calendar row is marked and whether the link row shows.
     */
    protected boolean addedToCalendar;

    /**
     * Asks for at most one permission per call: write first, and read only once write is already
     * granted. A second call is needed to ask for read after write is granted.
     */
    private void requestCalendarPermissions(boolean hasWriteCalendarPermission, boolean hasReadCalendarPermission) {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (!hasWriteCalendarPermission) {
            String message = SystemErrors.getWriteCalendarMessage();
            // Return here so read is not requested in the same call.
            writeCalendarPermission.requestPermissions(message, this, 9);
            return;
        }

        if (!hasReadCalendarPermission) {
            String message = SystemErrors.getReadCalendarMessage();
            readCalendarPermission.requestPermissions(message, this, 10);
        }
    }

    /**
     * A post helper
     *
     * @param toggle the toggle state or not
     */
    private void postCalendarChange(boolean toggle) {
        // true is posted only from the apply-all branches of updateCalendarEvent.
        ToggleState toggleState = new ToggleState(this.event, toggle);
        EventBus.post(toggleState);
    }

    /**
     * An adapter for the reminder list
     *
     * @return an adapter instance
     */
    private ArrayAdapter<String> createReminderAdapter() {
        // Rows come from reminderLabels, but getView indexes reminderValues by the same position.
        // Both arrays must have the same length, or binding throws ArrayIndexOutOfBoundsException.
        return new ArrayAdapter<String>(getActivity(), R.layout.row_title_checkmark, R.id.title,
                this.reminderLabels) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Call super
                View view = super.getView(position, convertView, parent);

                // Get the image view
                ImageView imageView = (ImageView) view.findViewById(R.id.checkmark);
                imageView.setAlpha(255);

                // The apply-all check wins. A value that is both saved and apply-all shows only
                // the apply-all mark.
                if (this.isApplyAllReminder(position)) {
                    // Show the apply-all checkmark
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.checkmark_applyall);

                    if (savedReminder != applyAllReminder) {
                        // Alpha 40 of 255 dims the mark when this item keeps its own, different
                        // reminder.
                        imageView.setAlpha(40);
                    }
                } else if (this.isSavedReminder(position)) {
                    // Show the regular checkmark
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.checkmark_regular);
                } else {
                    // INVISIBLE keeps the checkmark's space, so the titles stay aligned with
                    // marked rows.
                    imageView.setVisibility(View.INVISIBLE);
                }

                // Setup the click listener
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is set on every bind, so the position always refers to the
                        // row now shown.
                        showReminderDialog(position);
                    }
                });

                // Return the view
                return view;
            }

            private boolean isApplyAllReminder(int position) {
                return reminderValues[position] == applyAllReminder;
            }

            private boolean isSavedReminder(final int position) {
                return reminderValues[position] == savedReminder;
            }
        };
    }

    /**
     * To show a reminder confirmation dialog
     *
     * @param position in the list of items
     */
    protected void showReminderDialog(final int position) {
        // Create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Set the title & message
        builder.setTitle(reminderLabels[position]);
        builder.setMessage(event.getReminderMessage());
        builder.setCancelable(true);
        builder.create();

        // Prepare listener
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button applies to all. The neutral button applies to this item
                // alone. Cancelling calls no listener and leaves the reminder unchanged.
                applyReminder(position, which == DialogInterface.BUTTON_POSITIVE);
            }
        };

        // Show dialog, button linked
        builder.setPositiveButton(event.getApplyAllText(), listener);
        builder.setNeutralButton(event.getThisItemText(), listener);
        builder.show();
    }


    /**
     * Builds the whole list. Rows appear in the order they are added: reminder header and rows,
     * calendar header and rows, then a divider. The event must be set first, because both add
     * methods read it.
     */
    @Override
    protected void onRestoreExtraState(Bundle savedInstanceState) {
        // Set the dialog title
        getDialog().setTitle(R.string.reminders);

        // Create a concat adapter
        com.commonsware.cwac.merge.MergeAdapter adapter = new com.commonsware.cwac.merge.MergeAdapter();

        // A reminder_serial argument takes priority over event_serial.
        if (getArguments().containsKey("reminder_serial")) {
            long parcelId = getArguments().getLong("reminder_serial");
            MeetingRecord record = new MeetingRecord(parcelId);

            // Setup the event
            event = record.getDetails();
        } else {
            // Bundle.getLong gives 0 when the key is missing.
            long eventSerial = getArguments().getLong("event_serial");

            // Get the event
            Session display = new Session(eventSerial);

            // Setup the event
            event = display.getDetails();
        }

        // Add the reminder items
        addReminderItems(adapter);

        // Add calendar items
        addCalendarItems(adapter);

        // Add final divider
        adapter.addView(DrawableUtils.createDivider(getActivity(), 100));

        // Set my adapter
        setListAdapter((ListAdapter) adapter);
    }

    /**
     * To show a calendar confirmation dialog
     *
     * @param checked if it is checked or not
     */
    protected void showCalendarDialog(final boolean checked) {
        // Create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Set the title & message
        if (checked) {
            // checked is true for the add-to-calendar row and false for the no-entry row.
            builder.setTitle(event.getAddToCalendarTitle());
            builder.setMessage(event.getAddToCalendarMessage());

        } else {
            builder.setTitle(R.string.no_entry_in_calendar);
            builder.setMessage(event.getRemoveFromCalendarMessage());

        }

        builder.setCancelable(true);
        builder.create();

        // Prepare listener
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Check if I have a permission
                boolean writeCalendarPermissionGranted = writeCalendarPermission.isGranted();
                boolean readCalendarPermissionGranted = readCalendarPermission.isGranted();

                // With either permission missing, the choice is dropped and permissions are
                // requested. The user has to tap again after granting.
                if (!readCalendarPermissionGranted || !writeCalendarPermissionGranted) {
                    requestCalendarPermissions(writeCalendarPermissionGranted, readCalendarPermissionGranted);
                    return;
                }

                // Any button other than positive changes only this item.
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    updateCalendarEvent(checked, false);

                } else {
                    updateCalendarEvent(checked, true);
                }

            }
        };

        // Show dialog, button linked
        builder.setPositiveButton(event.getApplyAllText(), listener);
        builder.setNeutralButton(event.getThisItemText(), listener);
        builder.show();
    }

    /**
     * To send a message about a reminder change
     *
     * @param checked whether the reminder was applied to all
     */
    protected void postCalendarStatus(boolean checked) {
        // Create an event bus
        ToggleStatePair event = new ToggleStatePair(this.event, checked);
        // checked tells listeners whether the reminder was applied to all.
        EventBus.post(event);
    }

    /**
     * To update calendar rows
     */
    protected void updateCalendarRows() {
        // Get the checkmark views
        ImageView noCalendarCheckmark = (ImageView) this.noCalendarRow.findViewById(R.id.checkmark);
        // Must run after addCalendarItems, which creates the rows this reads.
        ImageView addCalendarCheckmark = (ImageView) this.addCalendarRow.findViewById(R.id.checkmark);

        // Get the current calendar choice (if not it could be applied to all)
        Boolean calendarChoice = CalendarUtils.getCalendarChoice();

        // Make states
        if (calendarChoice != null) {
            // If the apply-all choice disagrees with this item, the chosen row gets a dimmed
            // apply-all mark and the item's actual row gets a regular mark. Example: choice true
            // but not added marks the add row dimmed and the no-entry row regular.
            if (calendarChoice && !this.addedToCalendar) {
                showApplyAllCheckmark(addCalendarCheckmark, noCalendarCheckmark);

            } else if (!calendarChoice && this.addedToCalendar) {
                showApplyAllCheckmark(noCalendarCheckmark, addCalendarCheckmark);

            } else if (calendarChoice) {
                // The choice agrees with this item, so it shows a full-strength apply-all mark.
                setCheckmarks(addCalendarCheckmark, noCalendarCheckmark, true);

            } else {
                setCheckmarks(noCalendarCheckmark, addCalendarCheckmark, true);

            }

        } else {
            // With no apply-all choice (null), only this item's own state is marked, with the
            // regular checkmark.
            if (this.addedToCalendar) {
                setCheckmarks(addCalendarCheckmark, noCalendarCheckmark, false);
            } else {
                setCheckmarks(noCalendarCheckmark, addCalendarCheckmark, false);
            }

        }

        // Update the link row
        if (this.addedToCalendar) {
            // The link row appears only while the item is in the calendar. Its title names the
            // calendar that holds the entry.
            String calendarName = CalendarUtils.getCalendarName(getActivity(), event);
            ((TextView) this.calendarLinkRow.findViewById(R.id.title)).setText(
                    getString(R.string.added_to_calendar, calendarName));

            this.calendarLinkRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarUtils.openCalendarEvent(getActivity(), event);
                }
            });

            this.calendarLinkRow.setVisibility(View.VISIBLE);
            this.calendarFooter.setVisibility(View.VISIBLE);

        } else {
            // Hide
            this.calendarLinkRow.setVisibility(View.GONE);
            this.calendarFooter.setVisibility(View.GONE);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get the list view
        final ListView listView = getListView();

        // Alter padding
        if (listView != null) {
            // setPadding takes pixels, so this is 10 px on each side regardless of density.
            listView.setPadding(10, 10, 10, 10);
        }

        // Get the footer
        View footer = this.getView();

        if (footer != null) {
            // The footer is reused: clear is hidden, and apply becomes a done button that only
            // dismisses.
            footer.findViewById(R.id.clear_btn).setVisibility(View.GONE);
            footer.findViewById(R.id.separator).setBackgroundColor(8);
            Button doneButton = (Button) footer.findViewById(R.id.apply_btn);
            doneButton.setText(R.string.done);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss dialog
                    getDialog().dismiss();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reminder, container, false);
    }

    /**
     * Apply a reminder
     *
     * @param index the reminder selection
     */
    protected void applyReminder(int index, boolean isApplyAll) {
        // Cleared in both branches, but only the this-item branch sets it again. After apply-all,
        // the item has no reminder of its own, so savedReminder equals applyAllReminder and
        // nothing is dimmed.
        event.clearReminder();

        // Get the reminder value
        savedReminder = reminderValues[index];

        if (isApplyAll) {
            CalendarUtils.setReminder(getActivity(), savedReminder, new CalendarUtils.ReminderCallback() {
                @Override
                public void onResult() {
                    postCalendarStatus(true);
                }
            });
            // Updated at once, while postCalendarStatus(true) waits for the setReminder callback.
            this.applyAllReminder = savedReminder;

        } else {
            // Update
            event.setReminder(savedReminder);
            // Unlike apply-all, this is posted right away.
            postCalendarStatus(false);
        }

        // Update the list
        ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
    }

    /**
     * To add the reminder items to the list adapter
     *
     * @param adapter the concat adapter to update
     */
    protected void addReminderItems(com.commonsware.cwac.merge.MergeAdapter adapter) {
        View reminderHeader = DrawableUtils.RowBuilder
                .create(getActivity(), event.getReminderHeader()).build();

        // Add the header
        adapter.addView(reminderHeader);

        // Get the reminder setting
        this.savedReminder = event.getReminder();
        this.applyAllReminder = CalendarUtils.getApplyAllReminder();

        // Get the reminder values and strings
        this.reminderLabels = getActivity().getResources().getStringArray(R.array.reminder_strings);
        // Labels and values are parallel arrays: label i describes value i.
        this.reminderValues = getActivity().getResources().getIntArray(R.array.reminder_values);

        // Add the adapter to select the reminder value
        adapter.addAdapter(createReminderAdapter());
    }

    /**
     * To add calendar items to the list adapter
     *
     * @param adapter the concat adapter to update
     */
    @SuppressLint("MissingPermission")
    protected void addCalendarItems(com.commonsware.cwac.merge.MergeAdapter adapter) {
        // Setup the calendar header
        View calendarHeader = DrawableUtils.RowBuilder
                .create(getActivity(), R.string.add_to_calendar)
                .build();

        // Add the calendar header
        adapter.addView(calendarHeader);

        // Check if this event has already been added
        this.addedToCalendar = event.isInCalendar();

        // Create the preference row
        this.noCalendarRow = View.inflate(getActivity(), R.layout.row_title_checkmark, null);
        TextView textView = (TextView) this.noCalendarRow.findViewById(R.id.title);
        textView.setText(R.string.no_entry_in_calendar);
        this.noCalendarRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarDialog(false);
            }
        });

        // Make the 2nd row
        this.addCalendarRow = View.inflate(getActivity(), R.layout.row_title_checkmark, null);
        textView = (TextView) this.addCalendarRow.findViewById(R.id.title);
        textView.setText(R.string.add_this_session_to_calendar);

        this.addCalendarRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarDialog(true);
            }
        });

        // Make a footer (to be updated)
        this.calendarLinkRow = View.inflate(getActivity(), R.layout.row_calendar_link, null);
        // Visibility of this spacer and the link row is set by updateCalendarRows.
        this.calendarFooter = DrawableUtils.createSpacer(getActivity());

        // Query the permissions and update in either case
        boolean writeCalendarPermissionGranted = writeCalendarPermission.isGranted();
        boolean readCalendarPermissionGranted = readCalendarPermission.isGranted();

        // Without both permissions, updateCalendarRows is skipped here and the rows keep their
        // inflated look, with no checkmark state applied.
        if (readCalendarPermissionGranted && writeCalendarPermissionGranted) {
            updateCalendarRows();
        } else {
            requestCalendarPermissions(writeCalendarPermissionGranted, readCalendarPermissionGranted);
        }

        // Add items
        adapter.addView(this.noCalendarRow);
        // Row order: no-entry, spacer, add, footer spacer, link row.
        adapter.addView(DrawableUtils.createSpacer(getActivity()));
        adapter.addView(this.addCalendarRow);
        adapter.addView(this.calendarFooter);
        adapter.addView(this.calendarLinkRow);
    }

    /**
     * Update calendar entries
     *
     * @param checked  the boolean status
     * @param applyAll if we should apply to all
     */
    protected void updateCalendarEvent(boolean checked, boolean applyAll) {
        // Apply-all calls addEvent or removeEvent without a list. The this-item calls pass a
        // one-element list holding only this event.
        event.resetCalendarState();

        // Create the list
        List<ItemDetails> itemDetails = new ArrayList<>();

        // Add the details
        itemDetails.add(event);

        if (checked) {
            if (applyAll) {
                // Apply-all records the choice with setCalendarChoice before redrawing, so
                // updateCalendarRows sees the new choice.
                CalendarUtils.addEvent(getActivity(), new CalendarUtils.AddCallback() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onResult() {
                        // Update status
                        addedToCalendar = true;

                        // Set check mark (display on list)
                        CalendarUtils.setCalendarChoice(true);
                        updateCalendarRows();

                        // Post the change
                        postCalendarChange(true);
                    }
                });

            } else {
                CalendarUtils.addEvent(getActivity(), new CalendarUtils.AddCallback() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onResult() {
                        // Update status
                        addedToCalendar = true;

                        // Display on list
                        updateCalendarRows();

                        // Post the change
                        postCalendarChange(false);
                    }
                }, itemDetails);
            }

        } else {
            if (applyAll) {
                CalendarUtils.removeEvent(getActivity(), new CalendarUtils.RemoveCallback() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onResult() {
                        // Update status
                        addedToCalendar = false;

                        // Set check mark (display on list)
                        CalendarUtils.setCalendarChoice(false);
                        updateCalendarRows();

                        // Post the change
                        postCalendarChange(true);
                    }
                });

            } else {
                CalendarUtils.removeEvent(getActivity(), new CalendarUtils.RemoveCallback() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onResult() {
                        // Update status
                        addedToCalendar = false;

                        // Display on list
                        updateCalendarRows();

                        // Post the change
                        postCalendarChange(false);
                    }
                }, itemDetails);
            }
        }
    }

    /**
     * To set checkmarks for the calendar status
     *
     * @param thisCheck  the check to mark
     * @param thatCheck  the other check to hide
     * @param regularRow true to show the apply-all checkmark, false for the regular one
     */
    protected void setCheckmarks(ImageView thisCheck, ImageView thatCheck, boolean regularRow) {
        // Mark this
        thisCheck.setVisibility(View.VISIBLE);
        if (regularRow) {
            // The name reads backwards: true selects the apply-all image and false the regular
            // one.
            thisCheck.setImageResource(R.drawable.checkmark_applyall);
        } else {
            thisCheck.setImageResource(R.drawable.checkmark_regular);
        }
        // Restores full alpha, since showApplyAllCheckmark may have dimmed this view to 40.
        thisCheck.setAlpha(255);

        // Hide that
        thatCheck.setVisibility(View.INVISIBLE);
    }

    /**
     * Show an apply all check
     *
     * @param thisCheck  check to mark
     * @param otherCheck check to show normal
     */
    protected void showApplyAllCheckmark(ImageView thisCheck, ImageView otherCheck) {
        otherCheck.setVisibility(View.VISIBLE);
        otherCheck.setImageResource(R.drawable.checkmark_regular);

        // Mark this
        thisCheck.setVisibility(View.VISIBLE);
        thisCheck.setImageResource(R.drawable.checkmark_applyall);
        // 40 of 255 marks an apply-all choice that this item does not follow.
        thisCheck.setAlpha(40);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results are routed by request code: 9 goes to the write helper and 10 to the read
        // helper.
        switch (requestCode) {
            case 9:
                this.writeCalendarPermission.onResult(grantResults);
                break;

            case 10:
                this.readCalendarPermission.onResult(grantResults);
                break;
        }
    }
}
