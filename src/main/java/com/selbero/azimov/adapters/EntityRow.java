package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Entity;

/**
 * Rows of index entities (speakers, exhibitors...) or of sessions: a click opens the row's object.
 * The name column and the initial headers (auto header) can be set before {@link #load()}.
 */
public class EntityRow extends BaseCursorAdapter {

    private boolean autoHeader;

    private String sectionId;

    public EntityRow(Context context) {
        this(context, false);
    }

    /** Compact rows (the name only) when compact is true, as in the recent lists. */
    public EntityRow(Context context, boolean compact) {
        super(context, null, null);
        setCompactMode(compact);
    }

    /**
     * Rows whose tap goes to the listener, each row's view tagged with its serial (a Long), as
     * the index list reads it.
     */
    public EntityRow(Context context, android.view.View.OnClickListener listener) {
        super(context, null, listener);
    }

    private boolean primaryEnabled = true;

    private boolean secondaryEnabled = true;

    private boolean showDegree;

    /** Rows show their names (true by default). */
    public void setPrimaryEnabled(boolean primaryEnabled) {
        this.primaryEnabled = primaryEnabled;
    }

    /** Rows show their subtitles (true by default). */
    public void setSecondaryEnabled(boolean secondaryEnabled) {
        this.secondaryEnabled = secondaryEnabled;
    }

    /** Rows show the degree of their favourite (the cursor's "degree" column) as stars before the name. */
    public void setShowDegree(boolean showDegree) {
        this.showDegree = showDegree;
    }

    @Override
    public void bindView(android.view.View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        android.view.ViewGroup row = (android.view.ViewGroup) view;
        android.widget.TextView title = (android.widget.TextView) row.getChildAt(1);
        int degree = cursor.getColumnIndex("degree");
        if (showDegree && degree >= 0 && cursor.getInt(degree) > 0) {
            title.setText(new String(new char[cursor.getInt(degree)]).replace('\0', '\u2605') + " " + title.getText());
        }
        if (!primaryEnabled) {
            title.setVisibility(android.view.View.GONE);
        }
        if (!secondaryEnabled) {
            row.getChildAt(2).setVisibility(android.view.View.GONE);
        }
        if (view.getTag() == null) {
            view.setTag(getItemId(view));
        }
    }

    private String emptyMessage;

    /** The text shown as the one row while the cursor has no rows; null for none. */
    public void setEmptyMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
        notifyDataSetChanged();
    }

    private boolean showsEmptyMessage() {
        return emptyMessage != null && getCursor() != null && super.getCount() == 0;
    }

    @Override
    public int getCount() {
        return showsEmptyMessage() ? 1 : super.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmptyMessage() ? android.widget.Adapter.IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position);
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        if (showsEmptyMessage()) {
            android.widget.TextView message = new android.widget.TextView(parent.getContext());
            int pad = com.selbero.azimov.util.AdvertisingUtils.dpToPx(8);
            message.setPadding(pad, pad, pad, pad);
            message.setText(emptyMessage);
            return message;
        }
        return super.getView(position, convertView, parent);
    }

    /** Binds the rows with the current settings. */
    public void initialize() {
        load();
    }

    /** The column that holds the rows' names. */
    public void setNameField(String nameField) {
        this.nameField = nameField;
    }

    /** Groups the rows under the initial of their names. */
    public void setAutoHeader(boolean autoHeader) {
        this.autoHeader = autoHeader;
    }

    /** The details section the rows are listed in. */
    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    @Override
    protected boolean isHeaderShown() {
        return autoHeader || super.isHeaderShown();
    }

    @Override
    protected DataObject createOwner(Cursor cursor, long id) {
        DataObject session = super.createOwner(cursor, id);
        return session != null ? session : new Entity(id);
    }
}
