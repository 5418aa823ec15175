/*
 * Turns JSON, either an array of records or a single record, into lists of meeting records.
 */
package com.selbero.azimov.contract;

import com.selbero.azimov.model.MeetingRecord;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface JsonItemParser {
    List<MeetingRecord> parse(JSONArray records);
    List<MeetingRecord> parse(JSONObject record);
}
