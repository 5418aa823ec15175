/*
 * Builds the schedule list row for one meeting record and supplies its start date as the item's
 * date. getView inflates or reuses a row, then fills the favorite indicator, time range, name,
 * subtitle, registration icon, button styling and reminder button from the record and from
 * AppConfig flags. Tapping the row posts the record to EventBus.openDetails. Tapping the reminder
 * button calls showReminderDialog, which opens a ReminderFragment for the record's serial. The
 * activity is held only weakly, so a row that outlives its screen draws an empty view instead.
 */
package com.selbero.azimov.analytics;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Colors;
import com.selbero.azimov.Controller;
import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.contract.AgendaItem;
import com.selbero.azimov.contract.ItemDetails;
import com.selbero.azimov.fragments.ReminderFragment;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.MeetingRecord;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.ReminderButtonUtils;
import com.selbero.azimov.view.FavoriteView;
import app.config.AppConfig;

import java.lang.ref.WeakReference;
import java.util.Date;

public class EventRow implements AgendaItem {

    /**
     * WeakReference lets the activity be collected while rows still exist; getView checks for that
     * case first.
     */
    private final WeakReference<FragmentActivity> activityRef;

    private boolean favoriteEnabled;

    private final MeetingRecord record;


    public EventRow(MeetingRecord record, FragmentActivity activity) {
        this.record = record;
        this.activityRef = new WeakReference<>(activity);
        // Read once at construction, so flag changes made later do not reach rows that already
        // exist.
        this.favoriteEnabled = AppConfig.getEnableEventLeftImageInSchedule() || AppConfig.getEnableCategoryColorInSchedule();
    }

    private String formatDateRange() {
        return Session.formatTimeRange(record.getStartDate(), record.getEndDate(), null);
    }

    @Override
    public View getView(View convertView) {
        final FragmentActivity activity = activityRef.get();
        // Once the activity is collected there is nothing to inflate into, so a bare empty View is
        // returned.
        if (activity == null) {
            return new View(Controller.getContext());
        }

        final String dateText = formatDateRange();

        View view;
        // A reused convertView must come from layoutId(), because every lookup below assumes its
        // child ids exist.
        if (convertView == null){
            view = View.inflate(activity, layoutId(), null);
        } else {
            view = convertView;
        }

        FavoriteView favoriteView = (FavoriteView) view.findViewById(Ids.favorite);
        favoriteView.bind(record, "", activity);

        // Color.parseColor throws on text it cannot parse. An empty color leaves the separator
        // color as it was.
        if (!TextUtils.isEmpty(record.getColor())){
            favoriteView.setSeparatorColor(Color.parseColor(record.getColor()));
        }
        favoriteView.setIndicatorVisible(favoriteEnabled);

        TextView date = (TextView) view.findViewById(Ids.date);
        date.setText(dateText);
        date.setContentDescription(Session.toContentDescription(dateText));

        TextView textView = (TextView) view.findViewById(Ids.name);
        textView.setText(record.name());

        textView = (TextView) view.findViewById(Ids.subtitle);
        textView.setText(record.getSubtitle());

        view.setOnClickListener(v -> EventBus.openDetails(record));


        // Hide the thumbnail views
        View thumbnailLayoutView = view.findViewById(Ids.thumbnail_layout);
        // This branch only hides the thumbnail; when the flag is on, the layout's own visibility
        // is kept.
        if (!AppConfig.getShowMeetingRowThumbnail()){
            thumbnailLayoutView.setVisibility(View.GONE);
        }

        ImageView registrationImage = (ImageView) view.findViewById(Ids.img_registration);
        String registration = record.getRegistration();
        // The registration image may be missing from a layout, hence the null checks. With no
        // registration the drawable is cleared, so a reused row does not show the previous
        // record's icon.
        if (registrationImage != null && !TextUtils.isEmpty(registration)) {
            registrationImage.setImageDrawable(ActionBarIcons.findDrawable(registration, true));
        } else if (registrationImage != null) {
            registrationImage.setImageDrawable(null);
        }

        View contentView = view.findViewById(Ids.content_layout);

        ActionBarIcons.ButtonStyle style = ActionBarIcons.ButtonStyle.from(activity);
        style.highlight(Colors.meeting_row_highlight);
        ButtonBinder.bind(contentView, style.build());

        ImageButton reminderButton = (ImageButton) view.findViewById(Ids.reminder);
        View reminderSeparator = view.findViewById(Ids.reminder_separator);
        ItemDetails details = record.getItemDetails();
        // The reminder button shows only when reminders are enabled, details exist and have not
        // expired. Otherwise the button and separator are hidden and the listener is cleared, so a
        // reused row cannot open a reminder for an old record.
        if (AppConfig.getEnableReminders() && details != null && !details.isExpired()) {
            reminderButton.setVisibility(View.VISIBLE);
            reminderSeparator.setVisibility(View.VISIBLE);
            reminderButton.setOnClickListener(v -> showReminderDialog(activity, record.getSerial()));

            ReminderButtonUtils.updateState(details, reminderButton);
        } else {
            reminderButton.setVisibility(View.GONE);
            reminderSeparator.setVisibility(View.GONE);
            reminderButton.setOnClickListener(null);
        }

        return view;
    }

    /**
     * Subclasses may return another layout. It must contain the same ids that getView looks up.
     */
    protected int layoutId() {
        return Layouts.event_row;
    }

    @Override
    public Date getDate() {
        return record.getStartDate();
    }

    /**
     * Static so callers can open it without a row. The serial goes under "reminder_serial", and
     * the dialog is shown with the tag "dialog".
     */
    public static void showReminderDialog(FragmentActivity activity, long serial) {
        ReminderFragment dialog = new ReminderFragment();
        Bundle args = new Bundle();
        args.putLong("reminder_serial", serial);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
    }
}
