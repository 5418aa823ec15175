package com.selbero.azimov.contract;

import java.util.Date;

/**
 * Times come two ways: getStart and getEnd return longs, while getDate and getUpdated return Date
 * objects.
 */
public interface ItemDetails {

    void clear();

    void reset();

    Date getDate();

    String getTitle();

    String getName();

    String getSubtitle();

    int getKind();

    String getCode();

    String getLocation();

    String getRoom();

    String getCategory();

    String getDescription();

    String getUrl();

    String getImage();

    String getLabel();

    boolean isFavorite();

    boolean isHidden();

    boolean hasFlag(int flag);

    void setValue(int index, long value);

    boolean isActive();

    int getStatus();

    long getStart();

    long getEnd();

    boolean isOpen();

    /** True when the item is over (its end has passed). */
    boolean isExpired();

    void setActive(boolean active);

    Date getUpdated();

    // Reminders and the device calendar (ReminderSection, ReminderFragment)

    /** The item's serial. */
    long getEventId();

    /** True when a reminder applies to the item: its own or the one applied to all. */
    boolean isReminderEnabled();

    /** True when the item has an entry in the device calendar, the entry the reminder alerts on. */
    boolean isAlertEnabled();

    /** The item's reminder in minutes before its start (its own, else the apply-all one); -1 for none. */
    int getReminder();

    /** Gives the item its own reminder, in minutes before its start (-1 for none). */
    void setReminder(int minutes);

    /** Drops the item's own reminder, so the apply-all one applies to it. */
    void clearReminder();

    /** True when the item has an entry in the device calendar. */
    boolean isInCalendar();

    /** Forgets what was read of the item's calendar state, so it is read again. */
    void resetCalendarState();

    /** The header above the reminder options. */
    String getReminderHeader();

    /** The question of the dialog that applies a reminder to this item or to all. */
    String getReminderMessage();

    /** The label of the button that applies a choice to all items. */
    String getApplyAllText();

    /** The label of the button that applies a choice to this item only. */
    String getThisItemText();

    /** The title of the dialog that adds the item to the calendar. */
    String getAddToCalendarTitle();

    /** The question of the dialog that adds the item (or all) to the calendar. */
    String getAddToCalendarMessage();

    /** The question of the dialog that removes the item (or all) from the calendar. */
    String getRemoveFromCalendarMessage();
}
