/*
 * Adapts a DataObject to the ItemDetails contract. Each getter reads the object's row on demand
 * through readColumn, so no row value is cached; only the calendar entry id is remembered, until
 * clear, reset or resetCalendarState drops it. Reminder minutes come from CalendarUtils: the
 * item's own value first, the apply-all value otherwise. Setting or clearing a reminder also
 * updates the calendar entry and, for objects of type "event", the session alarm. Kind 1 marks a
 * meeting, which picks the meeting wording and the location column.
 */
package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.contract.ItemDetails;
import com.selbero.azimov.util.CalendarUtils;
import com.selbero.azimov.util.DateUtils;

import java.util.Date;

/**
 * The details of one object of the event (a session, a meeting...) as the reminder and calendar
 * screens use them: what its row in the event database says (name, times, venue...), and the
 * reminder and calendar entry the attendee gave it (kept by {@link CalendarUtils}).
 */
public class ObjectDetails implements ItemDetails {

    /**
     * The object whose type, serial and row every method here reads; fixed at construction.
     */
    private final DataObject object;

    /**
     * Changed only by setActive and reset; it is held in memory here and never read from the row.
     */
    private boolean active;

    /** The item's calendar entry id as last read, or null when not read yet. */
    private Long calendarEntry;

    public ObjectDetails(DataObject object) {
        this.object = object;
    }

    /** The kind of the object ("event" for a session, "meeting"...). */
    public String getObjectType() {
        return object.getType();
    }

    @Override
    public long getEventId() {
        return object.getSerial();
    }

    // What the object's row says

    @Override
    public void clear() {
        // Only forgets the cached calendar entry, whereas reset also clears the active flag.
        resetCalendarState();
    }

    @Override
    public void reset() {
        resetCalendarState();
        active = false;
    }

    @Override
    public Date getDate() {
        // Null when time_start is missing or DateUtils cannot parse it; getStart then gives 0.
        return DateUtils.parse(object.readColumn("time_start"));
    }

    @Override
    public String getTitle() {
        return object.name();
    }

    @Override
    public String getName() {
        return object.name();
    }

    @Override
    public String getSubtitle() {
        return object.readColumn("subtitle");
    }

    @Override
    public int getKind() {
        return "meeting".equals(object.getType()) ? 1 : 0;
    }

    @Override
    public String getCode() {
        return object.originalSerial();
    }

    @Override
    public String getLocation() {
        // a meeting's row gives its place as text, in its location column
        if (getKind() == 1) {
            return object.readColumn("location");
        }
        String venue = object.readColumn("venue");
        if (venue == null) {
            return null;
        }
        // A numeric venue is an id whose linked item's name is shown, e.g. "42" gives
        // LinkedItem(42).name(), while "Hall B" fails to parse and is returned as it stands.
        try {
            return new LinkedItem(Long.parseLong(venue)).name();
        } catch (NumberFormatException e) {
            return venue;
        }
    }

    @Override
    public String getRoom() {
        return getLocation();
    }

    @Override
    public String getCategory() {
        return object.objectSubType();
    }

    @Override
    public String getDescription() {
        return object.readColumn("description");
    }

    @Override
    public String getUrl() {
        return object.readColumn("website_link");
    }

    @Override
    public String getImage() {
        return object.readColumn("picture_url");
    }

    @Override
    public String getLabel() {
        return object.name();
    }

    @Override
    public boolean isFavorite() {
        return false;
    }

    @Override
    public boolean isHidden() {
        // Only the exact text "1" hides the object; null or any other value shows it.
        return "1".equals(object.readColumn("is_tba"));
    }

    @Override
    public boolean hasFlag(int flag) {
        return false;
    }

    @Override
    public void setValue(int index, long value) {
        // Only index 0, the reminder, is handled and other indexes are ignored; the long is cast
        // to int minutes, e.g. 15 sets a 15-minute reminder.
        if (index == 0) {
            setReminder((int) value);
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public long getStart() {
        Date start = getDate();
        return start != null ? start.getTime() : 0;
    }

    @Override
    public long getEnd() {
        Date end = DateUtils.parse(object.readColumn("time_stop"));
        // Without a stop time the object ends at its start; with neither time both are 0, so
        // isOpen is false and isExpired true.
        return end != null ? end.getTime() : getStart();
    }

    @Override
    public boolean isOpen() {
        return getEnd() > System.currentTimeMillis();
    }

    @Override
    public boolean isExpired() {
        return !isOpen();
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public Date getUpdated() {
        return null;
    }

    // The reminder and the calendar entry

    @Override
    public boolean isReminderEnabled() {
        // Negative minutes mean no reminder, while 0 is a reminder at the start.
        return getReminder() >= 0;
    }

    @Override
    public boolean isAlertEnabled() {
        return isInCalendar();
    }

    @Override
    public int getReminder() {
        // E.g. no own value and an apply-all value of 10 gives 10; an own value of -1 turns the
        // reminder off even when apply-all is set.
        Integer own = CalendarUtils.getOwnReminder(getObjectType(), getEventId());
        return own != null ? own : CalendarUtils.getApplyAllReminder();
    }

    @Override
    public void setReminder(int minutes) {
        // The own value is stored first, then the calendar entry is updated with this item.
        CalendarUtils.setOwnReminder(getObjectType(), getEventId(), minutes);
        CalendarUtils.updateEntryReminder(Controller.getContext(), this);
        // a session's reminder also rings as an alarm, "minutes" before its start (none below 0)
        if ("event".equals(getObjectType())) {
            core.product.Product.getInstance().get(app.reminders.RemindersComponent.class).getReminderUseCase()
                    .setReminder(new core.model.ObjectIdentifier(new core.model.ObjectType("session"), String.valueOf(getEventId())), minutes);
        }
    }

    @Override
    public void clearReminder() {
        CalendarUtils.setOwnReminder(getObjectType(), getEventId(), null);
        CalendarUtils.updateEntryReminder(Controller.getContext(), this);
        if ("event".equals(getObjectType())) {
            // Once the own value is cleared, getReminder falls back to the apply-all value, so the
            // alarm is set to that value rather than removed.
            core.product.Product.getInstance().get(app.reminders.RemindersComponent.class).getReminderUseCase()
                    .setReminder(new core.model.ObjectIdentifier(new core.model.ObjectType("session"), String.valueOf(getEventId())), getReminder());
        }
    }

    @Override
    public boolean isInCalendar() {
        if (calendarEntry == null) {
            // Read once and kept until resetCalendarState; a negative id means the object has no
            // calendar entry.
            calendarEntry = CalendarUtils.getCalendarEntry(getObjectType(), getEventId());
        }
        return calendarEntry >= 0;
    }

    @Override
    public void resetCalendarState() {
        calendarEntry = null;
    }

    @Override
    public String getReminderHeader() {
        return text(R.string.reminder_header);
    }

    @Override
    public String getReminderMessage() {
        return text(R.string.reminder_apply_message);
    }

    @Override
    public String getApplyAllText() {
        return text(R.string.reminder_apply_all);
    }

    @Override
    public String getThisItemText() {
        return text(R.string.reminder_this_item);
    }

    @Override
    public String getAddToCalendarTitle() {
        return Controller.getContext().getString(R.string.add_to_calendar);
    }

    @Override
    public String getAddToCalendarMessage() {
        return text(R.string.calendar_add_message);
    }

    @Override
    public String getRemoveFromCalendarMessage() {
        return text(R.string.calendar_remove_message);
    }

    /** The text with the object's kind ("session", "meeting") in place of its %1$s. */
    private String text(int resId) {
        Context context = Controller.getContext();
        String kind = context.getString(getKind() == 1 ? R.string.kind_meeting : R.string.kind_session);
        // E.g. for a meeting the meeting kind text fills the string's %1$s.
        return context.getString(resId, kind);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ObjectDetails) {
            ObjectDetails details = (ObjectDetails) other;
            // Equal by serial and type, so a session and a meeting with the same serial differ.
            return details.getEventId() == getEventId() && details.getObjectType().equals(getObjectType());
        }
        if (other instanceof DataObject) {
            DataObject data = (DataObject) other;
            return data.getSerial() == getEventId() && data.getType().equals(getObjectType());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int in the same way Long.hashCode does and mixes in the
        // type's hash, using the same two fields as equals.
        return (int) (getEventId() ^ (getEventId() >>> 32)) * 31 + getObjectType().hashCode();
    }
}
