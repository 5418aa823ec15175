package com.selbero.azimov.events;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.AppPreferences;
import com.selbero.azimov.model.EventDetails;
import com.selbero.azimov.model.EventRequest;
import com.selbero.azimov.model.HourStore;
import com.selbero.azimov.model.ScheduleStore;
import com.selbero.azimov.model.SortOrderStore;
import com.selbero.azimov.model.WeekdayStore;
import com.selbero.azimov.selection.EventSelection;
import com.selbero.azimov.util.Logger;

import app.config.AppConfig;
import core.product.Product;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * Schedule Filter provides storage and filter for a Schedule.
 */
public class ScheduleFilter implements Serializable, Cloneable {

  /**
   * The currently selected day
   */
  public long scheduleStart;

  /**
   * The currently selected weekday
   */
  public int weekday;

  /**
   * The current filter for hour start
   */
  public int startHour;

  /**
   * The current filter for hour end
   */
  public int endHour;

  /**
   * The ids of the schedule events connected to the filter
   */
  private Set<Long> selectedIds = new HashSet<>();

  /**
   * Keep a set for selected ids that have not yet been persisted
   */
  private Set<Long> pendingIds = new HashSet<>();

  /**
   * The identifier of the saved sort order filter
   */
  private int sortOrder = -1;

  /**
   * A pinned id will force the list to return it
   */
  private long pinnedId = -1;

  /**
   * Whether filter is on.
   */
  private boolean filterEnabled;

  /**
   * Creates an ScheduleFilter instance
   */
  public ScheduleFilter() {
    // Every persisted field is read from the stores, so a new instance reflects the saved state.
    // pinnedId and pendingIds always start at -1 and empty.
    loadPreferences();
  }

  private int computeEndHour() {
    final int endHourStored = HourStore.getEndHour(Controller.getContext());
    // A stored end hour other than 23 moves into the next day by adding 24. For example, a stored
    // 5 gives 29, and a stored 23 stays 23.
    return endHourStored != 23 ? endHourStored + 24 : endHourStored;
  }

  /**
   * Fetch currently selected event ids.
   *
   * @return selected event ids or null (if filter not enabled)
   */
  private Long[] fetchSelectedEventIds() {
    // When the filter is off the request receives null, not an empty array.
    if (filterEnabled) {
      return EventSelection.getInstance().getSelectedIds();
    } else {
      return null;
    }
  }

  /**
   * Reset filter
   */
  public void reset() {

    // Load default values
    final Context context = Controller.getContext();

    // Every value set here is persisted, including scheduleStart. pendingIds and pinnedId are left
    // untouched.
    setScheduleStart(-1, true);

    setWeekday(-1);

    setStartHour(HourStore.getDefaultStartHour(context));

    endHour = computeEndHour();

    setSortOrder(-1);

    clearSelectedIds();

    setFilterEnabled(false);
  }

  /**
   * Add a pending id
   */
  public void addPendingId(long eventId) {

    // Only add if selection not enabled
    if (!Product.getInstance().isSelectionEnabled())
      this.pendingIds.add(eventId);
  }

  /**
   * Pins an event id - the schedule should always return this id
   * within the result set, regardless of filters
   */
  public void setPinnedId(long eventId) {
    this.pinnedId = eventId;
  }

  /**
   * Clear all event ids
   */
  public void clearSelectedIds() {
    // The in-memory set and the stored ids are both cleared, so no separate save follows.
    this.selectedIds.clear();
    EventDetails.clearSelectedIds(Controller.getContext());
  }

  /**
   * Removes an id related to the filter
   *
   * @param id the id to remove
   */
  public void removeSelectedId(long id) {
    this.selectedIds.remove(id);
    this.savePreferences();
  }

  /**
   * Returns the set of ids connected with the filter
   *
   * @return the set of selected ids
   */
  public Set<Long> getSelectedIds() {
    // The live set is returned. Changes made through it are stored only when a later call saves.
    return this.selectedIds;
  }

  /**
   * Returns the current weekday filter value.
   * 
   * @return the current weekday filter value.
   */
  public int getWeekday() {
    return weekday;
  }

  /**
   * Returns the current hour end filter value.
   *
   * @return the current hour end filter value.
   */
  public int getEndHour() {
    return endHour;
  }

  /**
   * Returns the current sort order filter value.
   *
   * @return the current sort order filter value.
   */
  public int getSortOrder() {
    return sortOrder;
  }

  /**
   * Returns the current hour start filter value.
   *
   * @return the current hour start filter value.
   */
  public int getStartHour() {
    return startHour;
  }

  /**
   * Returns the current schedule day timestamp filter value.
   *
   * @return the current schedule day timestamp filter value.
   */
  public long getScheduleStart() {
    return scheduleStart;
  }

  /**
   * Checks if the current filter has no custom filters applied
   */
  public boolean isDefault() {

    final Context context = Controller.getContext();

    // The checks match the values reset applies, so a freshly reset filter counts as default.
    // pinnedId and pendingIds are not checked.
    return scheduleStart == -1
      && weekday == -1
      && startHour == HourStore.getDefaultStartHour(context)
      && endHour == computeEndHour()
      && selectedIds.size() == 0
      && sortOrder == -1
      && !filterEnabled;
  }

  /**
   * Check if schedule filter is enabled.
   *
   * @return true if filter is on.
   */
  public boolean isFilterEnabled() {
    return filterEnabled;
  }

  /**
   * Loads the stored preferences for the schedule filter
   */
  protected void loadPreferences() {

    final Context context = Controller.getContext();

    scheduleStart = ScheduleStore.getScheduleStart(context);

    weekday = WeekdayStore.getWeekday(context);

    startHour = HourStore.getStartHour(context);

    endHour = computeEndHour();

    selectedIds = EventDetails.getSelectedIds(context);

    sortOrder = SortOrderStore.getSortOrder(context);

    // The saved on-flag counts only while the schedule filter feature is enabled.
    filterEnabled = Product.getInstance().getScheduleFilterFeature().isEnabled()
      && AppPreferences.getDefault().getBoolean("pref_schedule_filter_on", false);
  }

  /**
   * Save the preferences for the schedule filter
   */
  protected void savePreferences() {
    EventDetails.saveSelectedIds(Controller.getContext(), selectedIds);
  }

  /**
   * Toggle schedule filter on/off.
   */
  public void toggleFilter() {
    setFilterEnabled(!filterEnabled);
  }

  public void removeIds(final Set<Long> incomingIds) {
    this.selectedIds.removeAll(incomingIds);
    savePreferences();
  }

  /**
   * Creates a new copy of the ScheduleFilter object
   */
  @Override
  public ScheduleFilter clone() {

    try {

      // Fields are copied shallowly. selectedIds gets its own copy so the clone can change it
      // freely, but pendingIds stays shared with the original.
      ScheduleFilter clone = (ScheduleFilter) super.clone();
      clone.selectedIds = new HashSet<>(selectedIds);
      return clone;

    } catch (CloneNotSupportedException e) {

      return null;
    }
  }

  /**
   * Checks if the selected event ids contain all of the given ids
   */
  public boolean containsAllIds(Set<Long> test) {
    return this.selectedIds.containsAll(test);
  }

  public void setStartHour(int startHour) {
    this.startHour = startHour;
    HourStore.setStartHour(Controller.getContext(), startHour);
  }

  public void setEndHour(int endHour) {
    this.endHour = endHour;
    HourStore.setEndHour(Controller.getContext(), endHour);
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
    SortOrderStore.setSortOrder(Controller.getContext(), sortOrder);
  }

  /**
   * Creates a request based upon the current filter configuration
   */
  public EventRequest buildRequest(long today) {

    // Set the request timezone
    Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    // Set the target timezone
    start.setTimeInMillis(today);

    // Start and end share the UTC base time, and end moves one day ahead when endHour is below
    // startHour. For example, startHour 20 and endHour 2 give 20:00 to 02:59 the next day.
    // startHour 8 and endHour 29 give 08:00 to 05:59 the next day.
    Calendar end = (Calendar) start.clone();

    // If next day
    if (endHour < startHour)
      end.add(Calendar.DATE, 1); // Add one day

    start.add(Calendar.HOUR, startHour);

    end.add(Calendar.HOUR, endHour);
    // The added 59 minutes make the end hour inclusive, so endHour 17 ends at 17:59.
    end.add(Calendar.MINUTE, 59);
    
    String sortOrder = AppConfig.getScheduleSortOrder("event.time_start, event.name");
    
    Logger.log("TIMES FILTER", "START " + start.getTime() + " END " + end.getTime());

    // A configured order of "0" falls back to start time, then name.
    if (sortOrder.equals("0"))
      sortOrder = "event.time_start, event.name";

    final String selectedIdString = TextUtils.join(",", selectedIds);
    final String pendingIdString = TextUtils.join(",", pendingIds);

    // Selected and pending ids are joined into one comma list, with a comma between them only when
    // both parts are non-empty. For example, {1,2} and {7} give the three ids in set order.
    String eventIdString = selectedIdString;
    if (selectedIdString.length() > 0 && pendingIdString.length() > 0)
      eventIdString += ",";
    eventIdString += pendingIdString;

    EventRequest request = new EventRequest();
    request.setScheduleStart(getScheduleStart());
    request.setWeekday((double) getWeekday());
    request.setEventIds(eventIdString);
    request.setSortOrder(getSortOrder());
    request.setSelectedIds(fetchSelectedEventIds());
    request.setDistinct(true);
    request.setOrderBy(sortOrder);

    // Only ids above -1 are pinned; the default -1 leaves the request without one.
    if (pinnedId > -1)
      request.setPinnedId(pinnedId);

    // A today of zero or less sends no time window at all.
    if (today > 0) {
      request.setStartTime(start.getTime());
      request.setEndTime(end.getTime());
    }

    return request;
  }

  /**
   * With isPersistent false the value lives only in this instance, and the stored start stays as
   * it was.
   */
  public void setScheduleStart(long scheduleStart, boolean isPersistent) {
    this.scheduleStart = scheduleStart;
    if(isPersistent) {
      ScheduleStore.setScheduleStart(Controller.getContext(), this.scheduleStart);
    }
  }

  public void setWeekday(int weekday) {
    this.weekday = weekday;
    WeekdayStore.setWeekday(Controller.getContext(), weekday);
  }

  public void addSelectedId(long id) {
    selectedIds.add(id);
    savePreferences();
  }

  public void addSelectedIds(final Set<Long> incomingIds) {
    selectedIds.addAll(incomingIds);
    savePreferences();
  }

  public void setFilterEnabled(boolean filterEnabled) {
    this.filterEnabled = filterEnabled;
    AppPreferences.getDefault()
        .putBoolean("pref_schedule_filter_on", filterEnabled);
  }
}
