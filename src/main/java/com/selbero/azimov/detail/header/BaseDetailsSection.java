package com.selbero.azimov.detail.header;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.listeners.SectionListener;
import com.selbero.azimov.model.ActionTypes;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.objecttype.RowKind;
import com.selbero.azimov.util.CursorHelper;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.util.ThemeUtils;

import com.selbero.azimov.util.Logger;
import core.product.Product;
import app.sections.SectionComponent;

import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base implementation for a details section
 */
public abstract class BaseDetailsSection implements SectionItem {

    /**
     * The loader id counter
     */
    private static AtomicInteger loaderIdCounter = new AtomicInteger(999);

    /**
     * THe sectionId of this child
     */
    protected final String sectionId;

    /**
     * The actionType to associate with this section
     */
    protected final ActionTypes.ActionType actionType;

    /**
     * The section style options
     */
    protected JSONObject styleOptions = new JSONObject();

    /**
     * The cursor data
     */
    protected final Cursor cursor;

    /**
     * The model of this child data
     */
    protected final DataObject sectionData;

    /**
     * The section async listener
     */
    protected SectionListener listener = new SectionListener() {
        @Override
        public void onSectionChanged(SectionItem section) {
            // do nothing
        }
    };

    /**
     * Application context
     */
    protected Context appContext;

    /**
     * The serial reference for this view
     */
    protected long serialRef;

    /**
     * The section view
     */
    protected View sectionView;

    /**
     * A list to apply styling on the label of this child
     */
    private List<TextView> labelViews = new ArrayList<TextView>();

    /**
     * A list to apply styling on the value of this child
     */
    private List<TextView> valueViews = new ArrayList<TextView>();

    /**
     * The loader id for this object
     */
    private int loaderId = loaderIdCounter.getAndIncrement();

    /**
     * The data source provided by the host
     */
    protected final MessageArguments dataSource;

    /**
     * The host activity
     */
    protected final WeakReference<FragmentActivity> activityRef;

    /**
     * The type of the source object
     */
    protected RowKind sectionType;

    /**
     * Constructor initializing common defaults
     *
     * @param cursorData the data to operate on
     */
    public BaseDetailsSection(Cursor cursorData, BottomBarHost host, DataObject dataObject) {
        // The section cursor must already be positioned on a row. Column 1 holds the id, column 2
        // the action type id, column 4 the style JSON and column 6 the serial; subclasses also
        // read column 3.
        this.cursor = cursorData;


        // The host activity may be null, in which case appContext stays null.
        Activity activity = host.getHostActivity();
        // The activity is held weakly, so getActivity returns null after it is collected. Every
        // caller checks for that.
        activityRef = new WeakReference<>(host.getHostActivity());

        if (activity != null) {
            appContext = activity.getApplicationContext();
        }

        this.sectionData = dataObject;
        this.dataSource = host.getMessageArguments();

        // populate extra custom data fields
        String id = cursorData.getString(1);
        // A null or empty id becomes "", so sectionId is never null.
        sectionId = TextUtils.isEmpty(id) ? "" : id;
        String actionTypeId = cursorData.getString(2);
        actionType = Product.getInstance().get(SectionComponent.class).findSectionStyle(actionTypeId).build();

        // parse extra json data
        parseStyleOptions(cursorData.getString(4));

        // serial
        serialRef = cursorData.getLong(6);

        // This runs last because it inspects sectionData. Event is tested before session, and both
        // map to EVENT. If no check matches, sectionType stays null and isSectionType cannot be
        // used.
        resolveSectionType();
    }

    /**
     * Helper method to call the listener back
     */
    protected void notifyListener() {
        listener.onSectionChanged(this);
    }

    /**
     * Starts the loader
     */
    protected void startLoader() {
        FragmentActivity a = this.getActivity();

        if (a != null) {
            try {
                // Each instance has its own loader id, taken from a shared counter that starts at
                // 999. Failures are logged and not rethrown.
                a.getSupportLoaderManager().initLoader(loaderId, null, this);
            } catch (Exception e) {
                Logger.error("DetailsSectionImpl", "Error: " + e.getMessage());
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // By default there is no loader; subclasses that call startLoader override this.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> tcLoader, Cursor cursor) {
    }

    @Override
    public void onLoaderReset(Loader<Cursor> tcLoader) {

    }

    @Override
    public boolean isViewBased() {
        return true;
    }

    @Override
    public void onSectionHidden() {

    }

    /**
     * Sets up the section type
     */
    protected void resolveSectionType() {
        if (CursorHelper.isEvent(sectionData)) {
            sectionType = RowKind.EVENT;
        } else if (CursorHelper.isIndex(sectionData)) {
            sectionType = RowKind.INDEX;
        } else if (CursorHelper.isVenue(sectionData)) {
            sectionType = RowKind.VENUE;
        } else if (CursorHelper.isAttendee(sectionData)) {
            sectionType = RowKind.ATTENDEE;
        } else if (CursorHelper.isSession(sectionData)) {
            sectionType = RowKind.EVENT;
        }
    }

    /**
     * Updates this view
     */
    protected void updateVisibility() {
        int visible = DrawableUtils.toVisibility(getVisibility() == Visibility.VISIBLE);
        // This requires sectionView, which createView assigns before calling it.
        sectionView.setVisibility(visible);
    }

    @Override
    public String getSectionId() {
        return sectionId;
    }

    @Override
    public JSONObject getStyleOptions() {
        return styleOptions;
    }

    @Override
    public final long getSerialRef() {
        return serialRef;
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public Visibility getVisibility() {
        return Visibility.VISIBLE;
    }


    @Override
    public void destroyLoader() {
        FragmentActivity a = this.getActivity();

        if (a != null) {
            a.getSupportLoaderManager().destroyLoader(loaderId);
        }
    }

    @Override
    public void refresh() {
        // Before createView has built the view there is nothing to update.
        if (sectionView == null) {
            return;
        }

        updateVisibility();
    }

    /**
     * @return the activity of this section. Null if the reference was destroyed
     */
    protected FragmentActivity getActivity() {
        return activityRef.get();
    }

    /**
     * @return the application context
     */
    public Context getAppContext() {
        return appContext;
    }

    public DataObject getSectionData() {
        return sectionData;
    }

    /**
     * Subclasses can provide their own construction logic
     *
     * @param container The container that is supposed to host this view
     * @return The view of this section
     */
    protected abstract View buildView(ViewGroup container);

    @Override
    public View createView(ViewGroup container) {
        // buildView runs first because it fills labelViews through addLabelView, and the theme is
        // applied to those lists afterwards.
        sectionView = buildView(container);
        updateVisibility();

        if (shouldApplyTheme()) {
            ThemeUtils.applyTheme(sectionView, labelViews, valueViews);
        }

        return sectionView;
    }

    /**
     * Parses the style options
     *
     * @param stringToParse The style options string to parse
     */
    private void parseStyleOptions(String stringToParse) {
        // Empty or malformed JSON leaves styleOptions as an empty object, so it is never null.
        if (!TextUtils.isEmpty(stringToParse)) {
            try {
                styleOptions = new JSONObject(stringToParse);
            } catch (JSONException ex) {
                Logger.error("DetailsSectionImpl", "createStyleOptions", ex);
            }
        }
    }

    /**
     * @param type The section type
     * @return true if this section is of the given section type
     */
    protected final boolean isSectionType(RowKind type) {
        return sectionType.equals(type);
    }

    /**
     * Helper method that adds the label view of the VIEW to apply theming on.
     *
     * @param view The view to add
     */
    protected final void addLabelView(TextView view) {
        labelViews.add(view);
    }

    /**
     * @return true if theming can be applied to the section
     */
    protected boolean shouldApplyTheme() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setListener(SectionListener listener) {
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDividerEnabled() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean usesFragment() {
        return false;
    }

    /**
     * {@inheritDoc} Sections are enabled unless they say otherwise (headers are not).
     */
    @Override
    public boolean isEnabled() {
        return true;
    }
}
