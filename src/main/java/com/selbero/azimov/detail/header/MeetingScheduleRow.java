/*
 * Details section showing a meeting's day and time range. It inflates the schedule layout, formats
 * the start date as a short month and day in the default locale, and fills the time text and its
 * accessibility description from Session's range formatting.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.MeetingRecord;
import com.selbero.azimov.model.Session;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Row showing meeting schedule
 *
 */
public class MeetingScheduleRow extends BaseDetailsSection {

  public MeetingScheduleRow(Cursor sectionCursor, BottomBarHost host, DataObject object) {
    super(sectionCursor, host, object);
  }

  @Override
  protected View buildView(ViewGroup parent) {

    // Passing the parent with attachToRoot false applies the parent's layout params without adding
    // the view to it.
    View ret = LayoutInflater.from(getAppContext()).inflate(Layouts.section_meeting_schedule, parent, false);
    TextView txtDay = (TextView) ret.findViewById(Ids.txt_day);
    TextView txtTime = (TextView) ret.findViewById(Ids.txt_time);

    // Example: a start on 5 March in an English locale shows "Mar 5". A new formatter is made on
    // each call, so no formatter is shared.
    SimpleDateFormat sdf = new SimpleDateFormat("MMM d", Locale.getDefault());

    Date start = getSectionData().getStartDate();
    Date end = getSectionData().getEndDate();

    // When either date is missing, both text views keep whatever the layout inflated.
    if (start != null && end != null) {
      txtDay.setText(sdf.format(start));
      String timeRange = Session.formatTimeRange(start, end, null);
      txtTime.setText(timeRange);
      txtTime.setContentDescription(Session.toContentDescription(timeRange));
    }

    return ret;
  }

  @Override
  public MeetingRecord getSectionData() {
    return (MeetingRecord) sectionData;
  }

  @Override
  protected boolean shouldApplyTheme() {
    return true;
  }
}
