/*
 * Fills the header section for a meeting. The base class binds the header view first. Then the
 * record's name is always shown, and the subtitle is shown or hidden, both aligned with the
 * gravity passed in.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.selbero.azimov.Ids;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.MeetingRecord;
import com.selbero.azimov.objecttype.HeaderStyle;
import com.selbero.azimov.util.AdvertisingUtils;

public class HeaderRow extends HeaderSectionImpl {

  
  public HeaderRow(Cursor sectionCursor, BottomBarHost host, DataObject object) {
    super(sectionCursor, host, object);
  }

  @Override
  public MeetingRecord getSectionData() {
    // The section's data must be a MeetingRecord; any other type throws ClassCastException.
    return (MeetingRecord) sectionData;
  }
  
  @Override
  protected View bindHeaderView(HeaderStyle headerStyle, View v, int gravity) {

    // The view the base class returns replaces v, and the lookups below run against that returned
    // view.
    v = super.bindHeaderView(headerStyle, v, gravity);

    final TextView nameTxt;
    final TextView subtitleTxt;

    nameTxt = (TextView) v.findViewById(Ids.header_name);
    subtitleTxt = (TextView) v.findViewById(Ids.subtitle);

    final MeetingRecord record = getSectionData();
    nameTxt.setText(record.name());
    nameTxt.setGravity(gravity);
    nameTxt.setVisibility(View.VISIBLE);

    String subtitle = record.getSubtitle();
    // Visibility is set in both branches, so a view that is bound again never keeps the previous
    // record's subtitle state.
    if (AdvertisingUtils.isNotEmpty(subtitle)) {
      subtitleTxt.setText(subtitle);
      subtitleTxt.setGravity(gravity);
      subtitleTxt.setVisibility(View.VISIBLE);
    } else {
      subtitleTxt.setVisibility(View.GONE);
    }

    return v;
  }
}
