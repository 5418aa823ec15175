/*
 * Filters a list of matches in up to three passes, each feeding the next: an optional live-window
 * pass, an allowed-id pass and an access-restriction pass. The live pass always runs to set
 * hasResults, but narrows the list only when showOnNow is set and at least one item is live. The
 * other passes run only when allowed ids were set or the settings enable remote access checks.
 */
package app.recommend.filter;

import recommendations.app.RecommendationsSettings;

import com.selbero.azimov.analytics.AccessRestriction;
import com.selbero.azimov.contract.PrefStore;
import com.selbero.azimov.contract.ViewStateResolver;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.objecttype.EnableState;
import com.selbero.azimov.util.AdvertisingUtils;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecommendationFilter2 {

    final private Calendar calendar;
    final private ViewStateResolver accessChecker;
    final private PrefStore settings;
    final private Function1<MatchData, DataObject> itemResolver;
    final private String prefix;
    private boolean hasResults;
    private boolean showOnNow;
    private boolean checkAccess;
    private long windowStartOffset;
    private long windowEndOffset;
    private boolean liveOnly;
    private List<String> allowedIds = null;

    public RecommendationFilter2(String productPackage,
                                 RecommendationsSettings filterSettings,
                                 PrefStore settings,
                                 Calendar calendar,
                                 ViewStateResolver accessChecker,
                                 Function1<MatchData, DataObject> itemResolver) {

        this.calendar = calendar;
        this.accessChecker = accessChecker;
        this.settings = settings;
        this.itemResolver = itemResolver;
        // Loads the saved showOnNow choice, defaulting to false.
        final String settingsPrefix = productPackage + ".RecommendationFilter.ShowOnNow";
        this.showOnNow = settings.getBoolean(settingsPrefix, false);

        // Without a package value the prefix is empty, so setShowOnNow() writes under the bare
        // suffix.
        if (AdvertisingUtils.hasValue(productPackage)) {
            this.prefix = productPackage;
        } else {
            this.prefix = "";
        }

        // The live-window switch, both window offsets and the access check are read once here and
        // stay fixed.
        liveOnly = filterSettings.isScheduled();
        windowEndOffset = filterSettings.getLastSyncTime();
        windowStartOffset = filterSettings.getCacheExpiryMillis();
        checkAccess = filterSettings.isRemoteEnabled();
    }

    public void setShowOnNow(boolean showOnNow) {
        this.showOnNow = showOnNow;
        settings.putBoolean(prefix + ".RecommendationFilter.ShowOnNow", showOnNow);
    }

    public boolean isShowOnNow() {
        return showOnNow;
    }

    public void setAllowedIds(List<String> ids) {
        allowedIds = ids;
    }

    /**
     * Returns false only for sessions that are running at the given time;
     * everything else, including all items when live filtering is off, returns true.
     */
    private boolean isOutsideLiveWindow(MatchData data, long currentTime) {
        boolean outside = true;
        if (liveOnly) {
            // Only Session objects with both dates set can be live. Example: start 1000, end 5000,
            // start offset 200, end offset 500, time 3000: 5000 minus 500 is 4500, above 3000, and
            // 1000 minus 200 is 800, at most 3000, so the session is inside.
            DataObject obj = itemResolver.invoke(data);

            if (obj instanceof Session) {

                Session session = (Session) obj;

                Date startDate = session.getStartDate();
                Date endDate = session.getEndDate();

                if (endDate != null && endDate.getTime() - windowEndOffset > currentTime &&
                        startDate != null && startDate.getTime() - windowStartOffset <= currentTime) {
                    outside = false;
                }
            }
        }

        return outside;
    }

    private boolean isAccessRestricted(MatchData data) {
        // Only Sessions with both a restriction and an effect attribute are checked; they are
        // dropped unless the resolver returns EnableState.enabled.
        DataObject obj = itemResolver.invoke(data);
        if (obj instanceof Session) {
            Session session = (Session) obj;
            final String restriction = session.getStringAttribute("access_restriction");
            final String effect = session.getStringAttribute("access_effect");
            if (AdvertisingUtils.hasValue(restriction) && AdvertisingUtils.hasValue(effect)) {
                AccessRestriction accessRestriction = new AccessRestriction(session.getId(), restriction, effect);
                return accessChecker.resolve(accessRestriction) != EnableState.enabled;
            }
        }

        return false;
    }

    private boolean isExcludedById(MatchData data) {
        // With no allowed ids set, nothing is excluded by id.
        return allowedIds != null &&
                !allowedIds.contains(data.getId());
    }

    public List<MatchData> filter(List<MatchData> sourceData) {

        List<MatchData> filteredData = new ArrayList<>();

        //Collect the content that is on now
        long currentTime = calendar.getTimeInMillis();
        for (MatchData data : sourceData) {

            if (!isOutsideLiveWindow(data, currentTime)) {
                filteredData.add(data);
            }
        }

        // Set on each call from the live pass alone, even when showOnNow is off and the live list
        // is discarded.
        hasResults = filteredData.size() > 0;
        if (hasResults && showOnNow) {
            sourceData = filteredData;
        }

        // Each enabled pass builds a new list; when none applies and showOnNow does not take
        // effect, the caller's own list is returned.
        if (allowedIds != null) {
            filteredData = new ArrayList<>();

            for (MatchData data : sourceData) {

                if (!isExcludedById(data)) {
                    filteredData.add(data);
                }
            }
            sourceData = filteredData;
        }

        if (checkAccess) {
            filteredData = new ArrayList<>();

            for (MatchData data : sourceData) {

                if (!isAccessRestricted(data)) {
                    filteredData.add(data);
                }
            }
            sourceData = filteredData;
        }

        return sourceData;
    }

    /**
     * Reports the outcome of the latest filter() call; false before the first call.
     */
    public boolean hasResults() {
        return hasResults;
    }
}
