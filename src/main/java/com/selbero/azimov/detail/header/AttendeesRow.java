/*
 * Details section that builds one themed text view for a meeting. The text is the meeting's
 * description, followed by an "Attendees:" block from AttendeeSummary when the meeting has
 * attendees. The result goes through DrawableUtils.setTextOrHide and gets five density-independent
 * pixels of padding on every side.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.Colors;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.MeetingRecord;
import com.selbero.azimov.panel.AttendeeSummary;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.view.AzimovTextView;

/**
 * A details section that shows meeting attendees
 *
 */
public class AttendeesRow extends BaseDetailsSection {

  public AttendeesRow(Cursor sectionCursor, BottomBarHost host, DataObject object) {
    super(sectionCursor, host, object);
  }

  @Override
  public MeetingRecord getSectionData() {
    // The section's data must be a MeetingRecord; any other type throws ClassCastException here.
    return (MeetingRecord) sectionData;
  }

  @Override
  protected View buildView(ViewGroup parent) {
    final TextView txtDetails;
    txtDetails = new AzimovTextView(parent.getContext());
    txtDetails.setTextColor(ContextCompat.getColor(parent.getContext(), Colors.details_row_title_textColor));

    AttendeeSummary summary = new AttendeeSummary(String.valueOf(sectionData.getSerial()));

    String txt = getSectionData().getDescription();
    // Example: the description "Room B" with attendees gives "Room B\nAttendees:\n" plus the
    // summary. An empty description gives "Attendees:\n" plus the summary, with no leading
    // newline. The description must not be null when attendees exist, because its length is read.
    if (getSectionData().hasAttendees()) {
      if (txt.length() > 0) {
        txt = txt + "\n";
      }
      txt += "Attendees:\n" + summary.getText();
    }
    DrawableUtils.setTextOrHide(txtDetails, txt);

    // Converted from dp so the padding looks the same size on screens of different density.
    int padding = AdvertisingUtils.dpToPx(5);
    txtDetails.setPadding(padding, padding, padding, padding);
    return txtDetails;
  }

  @Override
  protected boolean shouldApplyTheme() {
    return true;
  }
}
