/*
 * A feedback link section whose attachment depends on a session's time window. Its rows come from
 * a FeedbackAdapter that receives the answer filter given at construction. isAvailable makes the
 * decision: when logged in the section is always available; otherwise the current time is checked
 * against the session start, an optional start offset and an optional buffer past the session end.
 * Data that is not a Session skips the time check and keeps the parent's visibility.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapters.EditableDataAdapter;
import com.selbero.azimov.adapters.FeedbackAdapter;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.panel.AnswerCollector;
import com.selbero.azimov.util.DateUtils;

import app.config.AppConfig;
import app.core.config.session.AppSessionHolder;

import java.util.Date;

import org.json.JSONObject;

/**
 * A link section that is only attached while the session is available.
 */
public class SessionAvailabilitySection extends WebLinkSection {

    /**
     * Passed unchanged to each FeedbackAdapter that createAdapter builds.
     */
    private AnswerCollector filter;

    public SessionAvailabilitySection(Cursor cursor, BottomBarHost host, DataObject data, AnswerCollector filter) {
        super(cursor, host, data);
        this.filter = filter;
    }

    /**
     * Helper method used to determine if this section is available
     */
    public static boolean isAvailable(Session session) {
        // With no style options, only the offset from the app config can apply.
        return isAvailable(session, null);
    }

    @Override
    protected EditableDataAdapter createAdapter() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return new FeedbackAdapter(
                activity,
                null,
                sectionId,
                actionType,
                false,
                tableName,
                styleOptions,
                sectionData,
                filter);
    }

    @Override
    public SectionItem.Visibility getVisibility() {
        if (sectionData instanceof Session) {
            if (!isAvailable((Session) sectionData, styleOptions)) {
                return SectionItem.Visibility.NOT_ATTACHED;
            }
        }
        return super.getVisibility();
    }

    public static boolean isAvailable(Session session, JSONObject styleOptions) {
        if (AppSessionHolder.getInstance().isLoggedIn()) {
            // if logged in, always available
            return true;
        }

        Date sessionStart = session.getStartDate();

        if (sessionStart != null) {
            long sessionStartMillis = sessionStart.getTime();
            long now = DateUtils.now().getTime();

            // When this config flag is set, nothing shows before the start time, whatever offset
            // is set.
            if (AppConfig.getDetailFeedbackShowAtTimeStart()) {
                if (now < sessionStartMillis) {
                    // before the session start time
                    return false;
                }
            }

            // Long.MAX_VALUE means no offset. The style option wins and is used as milliseconds as
            // given, while the config value is in seconds and is scaled by 1000; for example, a
            // config of 600 opens feedback 600000 ms after the start.
            long diff = Long.MAX_VALUE;
            if (styleOptions != null) {
                // offset from the session start time
                diff = styleOptions.optLong("time_start_offset", diff);
            }
            if (diff == Long.MAX_VALUE) {
                long lDiff = AppConfig.getFeedbackTimeStartOffset(); // this is in seconds
                if (lDiff != Long.MAX_VALUE) {
                    diff = lDiff * 1000;
                }
            }
            // When neither offset is set this check is skipped; a negative offset opens feedback
            // before the start unless the show-at-start flag blocks it.
            if (diff != Long.MAX_VALUE && now < sessionStartMillis + diff) {
                // too early
                return false;
            }

            // optionally hide the widget if the current time is > sessionEnd + buffer
            long feedbackHidePastEventBufferMillis = AppConfig.getFeedbackHidePastEventBufferSeconds() * 1000;
            // A buffer of zero turns off the past-event check.
            if (feedbackHidePastEventBufferMillis != 0) {
                Date sessionEndDate = session.getEndDate();
                long sessionEndMillis;
                // Without an end date the start time is used as the end; for example, a 10:00
                // start with a 3600 s buffer hides feedback after 11:00.
                if (sessionEndDate != null) {
                    sessionEndMillis = sessionEndDate.getTime();
                } else {
                    sessionEndMillis = sessionStartMillis;
                }
                if (now > sessionEndMillis + feedbackHidePastEventBufferMillis) {
                    // if the time is after (event end + buffer) then hide the widget.
                    return false;
                }
            }
        }
        // A session with no start date is always available.
        return true;
    }
}
