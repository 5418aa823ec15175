package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.contract.FavoriteHandler;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.view.FavoriteView;

import core.product.Product;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The list row adapter of the details and list screens: one row per cursor row with its name
 * (the name column), a subtitle (the subtitle column, or a session's time and venue), an
 * optional header above the first row of each group (a session's day, else the name's initial)
 * and an optional divider. Each row view carries its row id and owner object for the click
 * listener; rows of sessions with a venue carry the venue serial as their plain tag.
 */
public class BaseCursorAdapter extends CursorSwapper {

    private static final int HEADER = 0;
    private static final int TITLE = 1;
    private static final int SUBTITLE = 2;
    private static final int DIVIDER = 3;
    private static final int STAR = 4;
    private static final int TOP_RIGHT = 5;

    protected View.OnClickListener clickListener;

    protected String nameField = "name";

    private boolean showHeader;

    private boolean grouping = true;

    private boolean descending;

    private boolean compactMode;

    private boolean showDividers;

    private boolean indexSections;

    private boolean showPendingIcon;

    public BaseCursorAdapter(Context context, Cursor cursor, View.OnClickListener listener) {
        super(context, cursor);
        this.clickListener = listener;
    }

    /** The context the rows are made in. */
    public Context getContext() {
        return mContext;
    }

    /** Readies the adapter before its first rows; these rows need nothing readied. */
    public void prepare() {
    }

    /** The row id a row view was bound with, -1 for a view that is no row. */
    /** The serial of the object the row view stands for. */
    public static long getEntityId(View view) {
        return getItemId(view);
    }

    private String title;

    private boolean loading;

    /** A title shown as the header of all rows (e.g. a result count); null for none. */
    public void setTitle(String title) {
        this.title = title;
        notifyDataSetChanged();
    }

    public void setSectionTitle(String title) {
        setTitle(title);
    }

    /** True while the rows are being loaded. */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** Session rows always show their date and time (as the subtitle): nothing to set. */
    public void setShowDate(boolean showDate) {
    }

    /** Rows keep no selected state here (the list's choice mode does): nothing to set. */
    public void setSelectable(boolean selectable) {
    }

    /** Registration states are not drawn in these rows: nothing to set. */
    public void setShowRegistration(boolean showRegistration) {
    }

    private boolean collapsed;

    /** Collapsed sections show no rows. */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return collapsed ? 0 : super.getCount();
    }

    public static long getItemId(View view) {
        Object id = view != null ? view.getTag(R.id.row_id) : null;
        return id instanceof Long ? (Long) id : -1L;
    }

    /** Same as {@link #getItemId(View)}. */
    public static long getRowId(View view) {
        return getItemId(view);
    }

    /** The serial of the row's object: the row id. */
    public static long getSerial(View view) {
        return getItemId(view);
    }

    /** The object a row view stands for, or null. */
    public static DataObject getOwnerFromView(View view) {
        Object owner = view != null ? view.getTag(R.id.row_owner) : null;
        return owner instanceof DataObject ? (DataObject) owner : null;
    }

    /** True marks the rows of favourited objects with a star after their name. */
    public void setShowPendingIcon(boolean showPendingIcon) {
        this.showPendingIcon = showPendingIcon;
    }

    /** Same as {@link #setShowHeader(boolean)}. */
    public void setShowHeaders(boolean showHeaders) {
        setShowHeader(showHeaders);
    }

    /** False shows no headers at all, whatever {@link #setShowHeader(boolean)} says. */
    public void setGrouping(boolean grouping) {
        this.grouping = grouping;
    }

    /**
     * Sessions run from the last to the first: the list shows the cursor's rows in reverse, so a
     * query in ascending order serves both.
     */
    public void setDescending(Boolean descending) {
        this.descending = Boolean.TRUE.equals(descending);
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(descending ? getCount() - 1 - position : position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(descending ? getCount() - 1 - position : position, convertView, parent);
    }

    /** Shows a header (the session's day, else the initial) above the first row of each group. */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /** Compact rows show the name only. */
    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /** Shows a divider line under each row. */
    public void setShowDividers(boolean showDividers) {
        this.showDividers = showDividers;
    }

    /** Groups the rows under the initial of their names. */
    public void setIndexSectionsEnabled(boolean enabled) {
        this.indexSections = enabled;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = AdvertisingUtils.dpToPx(8);

        TextView header = new TextView(context);
        header.setPadding(pad, pad, pad, pad / 2);
        row.addView(header);

        TextView title = new TextView(context);
        title.setPadding(pad, pad, pad, 0);
        row.addView(title);

        TextView subtitle = new TextView(context);
        subtitle.setPadding(pad, 0, pad, pad);
        row.addView(subtitle);

        View divider = new View(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.details_divider_line));
        row.addView(divider);

        FavoriteView star = new FavoriteView(context);
        star.setId(R.id.favorite);
        row.addView(star, new LinearLayout.LayoutParams(AdvertisingUtils.dpToPx(32), AdvertisingUtils.dpToPx(32)));

        android.widget.ImageView badge = new android.widget.ImageView(context);
        badge.setId(R.id.iv_top_right);
        row.addView(badge, new LinearLayout.LayoutParams(AdvertisingUtils.dpToPx(24), AdvertisingUtils.dpToPx(24)));
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LinearLayout row = (LinearLayout) view;
        long id = readId(cursor);
        row.setTag(R.id.row_id, id);
        DataObject rowObject = createOwner(cursor, id);
        row.setTag(R.id.row_owner, rowObject);
        bindFavorite((FavoriteView) row.getChildAt(STAR), rowObject);
        bindBadge((android.widget.ImageView) row.getChildAt(TOP_RIGHT), rowObject != null ? getTopRightImage(context, id) : null);
        int venue = cursor.getColumnIndex("venue_serial");
        row.setTag(venue >= 0 && !cursor.isNull(venue) ? Long.valueOf(cursor.getLong(venue)) : null);

        ((TextView) row.getChildAt(TITLE)).setText(getString(cursor, nameField));
        DataObject rowOwner = showPendingIcon ? getOwnerFromView(row) : null;
        ((TextView) row.getChildAt(TITLE)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                rowOwner != null && rowOwner.isFavorite() ? android.R.drawable.star_on : 0, 0);

        TextView subtitle = (TextView) row.getChildAt(SUBTITLE);
        String text = compactMode ? null : getSubtitle(cursor);
        subtitle.setText(text);
        subtitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

        TextView header = (TextView) row.getChildAt(HEADER);
        String label = isHeaderShown() ? getHeader(cursor) : null;
        // the row shown above: the cursor's previous row, its next one when shown in reverse
        int above = descending ? 1 : -1;
        int other = cursor.getPosition() + above;
        if (label != null && other >= 0 && other < cursor.getCount() && cursor.moveToPosition(other)) {
            String previous = getHeader(cursor);
            cursor.moveToPosition(cursor.getPosition() - above);
            if (label.equals(previous)) {
                label = null;
            }
        }
        header.setText(label);
        header.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);

        row.getChildAt(DIVIDER).setVisibility(showDividers ? View.VISIBLE : View.GONE);

        row.setOnClickListener(clickListener != null ? clickListener : v -> {
            DataObject owner = getOwnerFromView(v);
            if (owner != null) {
                owner.open();
            }
        });
    }

    /**
     * The row's favourite star as the product's row factory makes it for the row's object (shown
     * with its icon, a tap toggles it); no star for a row of no object or an object out of reach.
     */
    private void bindFavorite(FavoriteView star, DataObject owner) {
        FavoriteHandler handler = owner != null ? Product.getInstance().getFavoriteFactory().createRow(owner) : null;
        Drawable icon = handler != null ? handler.getIcon() : null;
        star.setVisibility(icon != null ? View.VISIBLE : View.GONE);
        if (icon != null) {
            star.setImageDrawable(icon);
            star.setSelected(handler.isFavorite());
            star.setOnClickListener(handler.createClickListener(
                    mContext instanceof FragmentActivity ? (FragmentActivity) mContext : null, star));
        }
    }

    /**
     * The row's state badge: the event's theme image of that name, else the drawable resource of
     * that name; hidden when there is neither. The name is the view's content description.
     */
    private static void bindBadge(android.widget.ImageView badge, String name) {
        Drawable image = TextUtils.isEmpty(name) ? null : com.selbero.azimov.model.ActionBarIcons.findDrawable(name, true);
        if (image == null && !TextUtils.isEmpty(name)) {
            Context context = badge.getContext();
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            image = resId != 0 ? ContextCompat.getDrawable(context, resId) : null;
        }
        badge.setImageDrawable(image);
        badge.setContentDescription(image != null ? name : null);
        badge.setVisibility(image != null ? View.VISIBLE : View.GONE);
    }

    /** The name of the image shown at the top right of a session's row (its state badge); none here. */
    protected String getTopRightImage(Context context, long sessionId) {
        return null;
    }

    /** True when rows are grouped under headers. */
    protected boolean isHeaderShown() {
        return title != null || grouping && (showHeader || indexSections);
    }

    /** The object a row stands for: a session for rows with times, else none. */
    protected DataObject createOwner(Cursor cursor, long id) {
        return cursor.getColumnIndex("time_start") >= 0 ? new Session(id) : null;
    }

    /** A session's time (and venue), else the subtitle column. */
    protected String getSubtitle(Cursor cursor) {
        if (cursor.getColumnIndex("time_start") < 0) {
            return getString(cursor, "subtitle");
        }
        String time = formatTime(cursor);
        String venue = showsVenue() ? getString(cursor, "venue_name") : null;
        if (TextUtils.isEmpty(venue)) {
            return time;
        }
        return TextUtils.isEmpty(time) ? venue : time + " · " + venue;
    }

    /** True when the subtitle of session rows names the venue. */
    protected boolean showsVenue() {
        return true;
    }

    /** The group a row belongs to: a session's day, else the upper-case initial of its name. */
    protected String getHeader(Cursor cursor) {
        if (title != null) {
            return title;
        }
        if (showHeader && cursor.getColumnIndex("time_start") >= 0) {
            Date start = DateUtils.parse(getString(cursor, "time_start"));
            return start != null ? new SimpleDateFormat("EEEE, MMM d", Locale.getDefault()).format(start) : "";
        }
        String name = getString(cursor, nameField);
        return TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /** "HH:mm - HH:mm" of the row's start and stop, or "". */
    private static String formatTime(Cursor cursor) {
        Date start = DateUtils.parse(getString(cursor, "time_start"));
        Date stop = DateUtils.parse(getString(cursor, "time_stop"));
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        if (start == null) {
            return "";
        }
        return stop == null ? format.format(start) : format.format(start) + " - " + format.format(stop);
    }

    /** The row's _id (else serial, else its position). */
    protected static long readId(Cursor cursor) {
        int index = cursor.getColumnIndex("_id");
        if (index < 0) {
            index = cursor.getColumnIndex("serial");
        }
        return index >= 0 ? cursor.getLong(index) : cursor.getPosition();
    }

    /** The text of the named column, null when the cursor has no such column. */
    protected static String getString(Cursor cursor, String column) {
        int index = column != null ? cursor.getColumnIndex(column) : -1;
        return index >= 0 ? cursor.getString(index) : null;
    }

    /** Opens the details of the session with this serial, unless the activity is going. */
    public static void openEvent(android.app.Activity activity, long serial) {
        if (activity != null && !activity.isFinishing()) {
            new Session(serial).open();
        }
    }
}
