/*
 * Builds and shows a scrolling list of discover tiles read from a database query. onViewCreated
 * attaches DiscoverAdapter to the ListView, registers a PlayerController, records whether the
 * event table has a left_image_url column and calls loadEvents. loadEvents runs queryRows on a new
 * thread and posts the resulting rows to a Handler created in onCreate. queryRows groups cursor
 * rows into DiscoverRow lists and keeps them in the rows field until the tablet flag changes; it
 * groups either in cursor order with a per-row capacity or by a comma-separated tile pattern. The
 * adapter renders single-ad rows as image or video views and other rows as inflated tiles filled
 * by bindItem, while onResume only enqueues a screen-view record through CategoryLoader.
 */
package com.selbero.azimov.fragments;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DimenResources;
import com.selbero.azimov.DrawableResources;
import com.selbero.azimov.IdResources;
import com.selbero.azimov.LayoutResources;
import com.selbero.azimov.StringResources;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.analytics.screenview.DiscoverScreenView;
import com.selbero.azimov.contract.RefreshableLifecycle;
import com.selbero.azimov.features.ApiEndpoint;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.Advertisement;
import com.selbero.azimov.model.AppContext;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Entity;
import com.selbero.azimov.model.PhotoOwner;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.panel.PlayerController;
import com.selbero.azimov.social.FriendCounts;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.ArrayHelper;
import com.selbero.azimov.util.ConfigStore;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.ParseUtils;
import com.selbero.azimov.util.PictureLoader;
import com.selbero.azimov.view.DiscoverVideoView;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.ResizableImageView;

import app.config.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.SQLException;

public class DiscoverFragment extends BaseLifecycleFragment {


    /**
     * View items for available index items
     */
    private class DiscoverAdapter extends BaseAdapter {
        /**
         * Starts as an empty list so getCount returns 0 and the ListView shows nothing before the
         * first setItems call.
         */
        private List<DiscoverRow> items = Collections.emptyList();

        /**
         * Stores the given list by reference and refreshes the ListView. loadEvents calls it on
         * the handler's thread, and the list it passes is the fragment's cached rows field, so the
         * adapter and queryRows share the same list object.
         */
        public void setItems(List<DiscoverRow> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The position doubles as the id, so ids are not stable across setItems calls that reorder
         * rows.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Must match the two values getItemViewType can return, 0 and 1, or the ListView's
         * recycler would receive an out-of-range type.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * The type depends only on the position, not on whether the row is an ad or a tile row.
         * For example, positions 0, 3 and 6 get type 0 and positions 1, 2, 4 and 5 get type 1, so
         * a recycled view may come from either kind of row. That is why getView empties a reused
         * view before filling it.
         */
        @Override
        public int getItemViewType(int position) {
            // every third row uses its own view type
            return position % 3 == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // get item
            DiscoverRow row = (DiscoverRow) getItem(position);
            // Every row is a horizontal LinearLayout, whether it holds one ad view or several
            // tiles side by side.
            LinearLayout rowView;

            // try to reuse from old layout
            if (convertView != null && convertView instanceof LinearLayout) {
                rowView = (LinearLayout) convertView;
                rowView.removeAllViews(); // remove all
                rowView.setOnClickListener(null);
                // clear background
                ButtonBinder.setBackground(rowView, null);
            } else {
                // Only this branch creates row views, so a reused view keeps the horizontal
                // orientation set here.
                rowView = new LinearLayout(getActivity());
                rowView.setOrientation(LinearLayout.HORIZONTAL);
            }

            // apply padding
            if (position == 0) {
                // Only the first row gets a top margin, so spacing between rows comes from the
                // tiles' bottom margins. margin is 5dp in pixels, applied to the left, right and
                // (for row 0) the top.
                rowView.setPadding(margin, margin, margin, 0);
            } else {
                // Every later row has zero top and bottom padding and keeps the same 5dp side
                // padding.
                rowView.setPadding(margin, 0, margin, 0);
            }

            // Ad row
            if (row.items.size() == 1 && row.items.get(0).layoutType == 3) {
                 DiscoverItem item = row.items.get(0);
                 DataObject content = item.content;

                 // resolve ad
                 if (content instanceof Advertisement) {
                     // Captured as final so the click listener created below can read the link
                     // when the row is tapped.
                     final Advertisement ad = (Advertisement) content;

                     // set background
                     if (!TextUtils.isEmpty(item.badge)) {
                         // The badge string is parsed as a colour; when parsing gives null the row
                         // keeps the cleared background set during reuse.
                         Integer barColor = DrawableUtils.parseColor(item.badge);
                         if (barColor != null) {
                             rowView.setBackgroundColor(barColor);
                         }
                     }

                     // ad_type chooses how the media URL is shown: "discover_anim" gets an
                     // ImageView filled through ButtonBinder.loadDrawable, and "discover_video"
                     // gets a DiscoverVideoView. Any other type is shown as an image only when the
                     // URL starts with "http"; otherwise the row gets no media view.
                     String type = ad.getMeta("ad_type");
                     String url = ad.getMediaUrl();
                     if (!TextUtils.isEmpty(url)) {

                         if (TextUtils.equals(type, "discover_anim")) {

                             ImageView imageView = new ImageView(requireContext());
                             imageView.setLayoutParams(new LinearLayout.LayoutParams(
                                     LinearLayout.LayoutParams.MATCH_PARENT,
                                     LinearLayout.LayoutParams.WRAP_CONTENT));
                             imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                             imageView.setImageDrawable(ButtonBinder.loadDrawable(requireContext(), url));

                             rowView.addView(imageView);

                         } else if (TextUtils.equals(type, "discover_video")) {

                             addVideo(rowView, url);

                        } else if (url.startsWith("http")){
                             // Same full-width image setup as the animation case, but a
                             // PictureLoader request is also started for the same URL so the
                             // picture loader can fill the view.
                             ImageView imageView = new ImageView(requireContext());
                             imageView.setLayoutParams(new LinearLayout.LayoutParams(
                                     LinearLayout.LayoutParams.MATCH_PARENT,
                                     LinearLayout.LayoutParams.WRAP_CONTENT));
                             imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                             imageView.setImageDrawable(ButtonBinder.loadDrawable(requireContext(), url));
                             PictureLoader.PictureRequest.of(imageView, url).load();

                             rowView.addView(imageView);
                        }
                     }

                     // add click handling
                     rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The link is read at click time from the ad captured above, not when
                            // the row is built.
                            String uri = ad.getLink();

                            // external link
                            if (uri == null || !uri.startsWith("/")) {
                                // A null link, or one not beginning with a slash, goes to
                                // AdvertisingUtils.openLink; a link beginning with a slash is
                                // posted as an in-app MessageArguments event instead.
                                AdvertisingUtils.openLink(getActivity(), ad.getLink());
                            } else {
                                // or navigate to the in-app deep link
                                try {
                                    // Any exception thrown while posting is caught and logged with
                                    // its message, so a bad deep link does not reach the click
                                    // handler's caller.
                                    EventBus.post(new MessageArguments(uri));
                                } catch (Exception ex) {
                                    Logger.log("Discover_Fragment", "Discover ad clicked" + ex.getMessage());
                                }
                            }

                        }
                     });

                 }

            } else {

                // make sure views are setup
                if (rowView.getChildCount() == 0) {
                    // Reused rows were emptied above and new rows start empty, so this loop runs
                    // for every tile row. It inflates one discover_preview per item, which keeps
                    // child index i aligned with row.items.get(i) in the binding loop below.
                    for (int i = 0; i < row.items.size(); i++) {

                        // The row is passed as parent only so the inflater can resolve layout
                        // params, and attachToRoot is false. The view is then added with its own
                        // params: width 0 and weight 1 split the row equally, so two tiles each
                        // get half the width.
                        View view = LayoutInflater.from(requireContext()).inflate(LayoutResources.discover_preview, rowView, false);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1.0f);

                        // The first tile has no left margin and every later tile has a
                        // discoverPadding left margin, so gaps appear only between tiles; each
                        // tile also gets a discoverPadding bottom margin that separates rows.
                        if (i == 0) {
                            params.setMargins(0, 0, 0, discoverPadding);
                        } else {
                            params.setMargins(discoverPadding, 0, 0, discoverPadding);
                        }
                        rowView.addView(view, params);
                    }
                }

                // expected item count per row for the current orientation
                int columns = (getOrientation() == Configuration.ORIENTATION_PORTRAIT) ? 1 : 2;

                // full rows use the wide picture ratio
                int layout = 1;
                // In portrait a one-item row counts as full and gets layout 2, the wide ratio,
                // while a two-item row gets layout 1, the small ratio. In landscape only two-item
                // rows get layout 2, so a tablet row of four items uses the small ratio in either
                // orientation.
                if (row.items.size() == columns) {
                    layout = 2;
                }

                // update per view
                for (int i = 0; i < rowView.getChildCount(); i++) {
                    // The child count equals the item count because of the inflation loop above,
                    // so get(i) stays in range.
                    View view = rowView.getChildAt(i);

                    final DiscoverItem item = row.items.get(i);

                    // setup favourite
                    FavoriteView favorite = (FavoriteView) view.findViewById(IdResources.favorite);
                    // Each tile's FavoriteView is bound to that tile's own content, with the label
                    // passed along with the activity.
                    favorite.bind(item.content, "btn_discover_favorite", getActivity());

                    // set background
                    if (!TextUtils.isEmpty(item.badge)) {
                        // Each tile with a parsable badge sets the background of the whole row, so
                        // when several tiles have badges the last one in the row wins.
                        Integer barColor = DrawableUtils.parseColor(item.badge);
                        if (barColor != null) {
                            rowView.setBackgroundColor(barColor);
                        }
                    }

                    // bind
                    bindItem(view, item, layout);
                }

            }


            return rowView;
        }

        /**
         * Adds a full-width video view for the ad URL; it is called only from the "discover_video"
         * branch of getView.
         */
        public void addVideo(LinearLayout rowView, String url) {

            DiscoverVideoView videoView = new DiscoverVideoView(requireContext());
            videoView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            videoView.setVideo(url);

            rowView.addView(videoView);
        }
    }

    /**
     * Adapter used
     */
    private DiscoverAdapter adapter;
    /**
     * Tablet flag the cached rows were built for; queryRows rebuilds rows when
     * AdvertisingUtils.isTablet() no longer matches it.
     */
    private boolean isTablet;
    /**
     * The PlayerController registered through addObserver in onViewCreated; quick-play clicks in
     * bindItem stop its playback before starting a video.
     */
    private RefreshableLifecycle adHelper;

    /**
     * Used to render display
     */
    private int discoverPadding;
    /**
     * 5dp converted to pixels when the fragment is constructed and used as the row's outer
     * padding.
     */
    private int margin = AdvertisingUtils.dpToPx(5);
    /**
     * Cached row list built by queryRows and handed to the adapter as is; it is replaced only when
     * queryRows rebuilds.
     */
    private ArrayList<DiscoverRow> rows;
    /**
     * Created in onCreate, so posted runnables run on the thread running the fragment lifecycle,
     * which is where the adapter is updated.
     */
    private Handler handler; // used for smooth updating
    /**
     * Must be set before loadEvents starts, because DiscoverItem reads cursor column 8 into
     * barColor only when this is true; otherwise barColor stays null and applyBarColor hides the
     * bar.
     */
    private boolean hasLeftImage;

    /**
     * Create / retrieve adapter used
     */
    private DiscoverAdapter getAdapter() {
        // Created lazily once per fragment instance, so the same adapter, with its current items,
        // is attached to each ListView that onViewCreated sets up.
        if (adapter == null) {
            adapter = new DiscoverAdapter();
        }
        return adapter;
    }

    /**
     * Retrieve current orientation
     */
    private int getOrientation() {
        // Falls back to portrait when getActivity() returns null, which makes the adapter treat a one-item
        // row as full.
        return getActivity() != null ? getActivity().getResources().getConfiguration().orientation : Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onResume() {
        // Each resume calls loadContent, which only enqueues a screen-view record; the rows
        // themselves are not reloaded here.
        super.onResume();

        // make sure to update
        loadContent();
    }

    /**
     * Load content
     */
    protected void loadContent() {

        // Does nothing unless both the navigation and the activity are set. The activity is passed through a
        // WeakReference, so the loader holds it only weakly.
        if (getNavigation() != null && getActivity() != null) {
            // A new DiscoverScreenView is built on each call from the current navigation and the
            // activity, and handed to CategoryLoader's queue.
            CategoryLoader.enqueue(new DiscoverScreenView(
                    getNavigation(), new WeakReference<>(getActivity())));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Padding and handler are set up here, before onViewCreated, because both loadEvents and
        // the adapter use them.
        super.onCreate(savedInstanceState);

        // update padding
        discoverPadding = (int) getResources().getDimension(DimenResources.discover_padding_list);

        // create handler
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain the listView id that onViewCreated looks up.
        return inflater.inflate(LayoutResources.discover, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // background style
        ActionBarIcons.ButtonStyle style = ActionBarIcons.ButtonStyle.from(requireContext());
        // The style is pointed at the discover background colour and then built into the drawable
        // that becomes the root view's background.
        style.setResource(ColorResources.discover_bg);

        // setup background
        ButtonBinder.setBackground(view, style.build());
        ((ListView) view.findViewById(IdResources.listView)).setAdapter(getAdapter());

        // Add panel player
        addObserver(this.adHelper = new PlayerController(view, getActivity()));

        // check whether the color bar column is available
        hasLeftImage = ConfigStore.hasColumn("event", "left_image_url");

        // load events
        ConfigStore xml = AppContext.getConfigStore();
        // AppContext.getConfigStore() may return null, in which case loadEvents starts no query
        // and the adapter keeps its current items.
        loadEvents(xml);
    }

    /**
     * Load events from database
     */
    private void loadEvents(final ConfigStore xml) {
        // getNavigation() must be non-null here even when xml is null. Each call starts a new
        // thread for the query. The adapter is only touched on the handler's thread, and a null
        // result leaves the current items in place.
        final String hideTimeZone = getNavigation().getAlwaysHideTimezone();

        // load rows in a background thread
        if (xml != null) {
            // Each call starts a separate thread. Because queryRows is synchronized, overlapping
            // calls, such as one from onViewCreated and one from setScreenType, run one after the
            // other, and the second usually gets back the cached list.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Runs off the main thread; only the finished list crosses to the handler, so
                    // the adapter never sees a partly built list.
                    final List<DiscoverRow> rows = queryRows(xml, hideTimeZone);
                    if (rows != null) {
                        // Posting to the handler moves setItems onto the handler's thread, since
                        // adapters must be changed on the thread that owns the ListView.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getAdapter().setItems(rows);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Returns the cached rows without querying unless rows is null or the tablet flag changed. On
     * a rebuild it returns null when the fallback query yields no cursor or when the cursor has no
     * rows; otherwise it returns the newly filled rows field. The finally block closes any cursor
     * that was opened.
     */
    private synchronized List<DiscoverRow> queryRows(ConfigStore xml, String hideTimeZone) {
        Cursor cursor = null;

        // Compared with the stored isTablet flag, because phones and tablets use different row
        // capacities (2 and 4).
        boolean hasTablet = AdvertisingUtils.isTablet(); // wider rows on tablets
        if (isTablet != hasTablet || this.rows == null) {

            // reset
            isTablet = hasTablet;

            try {
                try {
                    // The timezone-aware query runs first; only an SQLException from it triggers
                    // the simpler fallback query, and only the fallback's null result is checked
                    // here.
                    cursor = DataObject.queryDiscover(xml, hideTimeZone);
                } catch (SQLException ex) {
                    cursor = DataObject.queryDiscover(xml);
                    if (cursor == null) {
                        return null;
                    }
                }
                // A count of 0 takes the else branch below and returns null, leaving rows as it
                // was.
                int count = cursor.getCount();
                if (count != 0) {
                    rows = new ArrayList<>();

                    // item types used
                    String itemTypes = AppConfig.getDiscoverTilePattern();
                    if (TextUtils.equals(itemTypes, "sort_order")) {

                        // Capacity is counted in units: a layoutType 1 item takes one unit and a
                        // layoutType 2 item takes two. For example, on a phone (capacity 2) items
                        // of types 1, 1, 1 give rows [1,1] and [1], and types 1, 2 give rows [1]
                        // and [2].
                        int maxForRow = isTablet ? 4 : 2; // add bigger layout for tablet
                        DiscoverRow currentRow = null;
                        int currentRowCount = 0;

                        // group the items into rows without exceeding the row capacity
                        while (cursor.moveToNext()) {

                            // Unlike the pattern branch, this branch keeps items whose content is
                            // null.
                            DiscoverItem item = new DiscoverItem(cursor);

                            // item taking a full row?
                            if (item.layoutType == 3) {
                                // A layoutType 3 item closes the row being filled and gets a row
                                // of its own. currentRow and the count are then reset, so the next
                                // item starts a new row.
                                if (currentRow != null) {
                                    rows.add(currentRow);
                                }

                                DiscoverRow row = new DiscoverRow();
                                row.addItem(item);
                                rows.add(row);

                                currentRow = null;
                                currentRowCount = 0;
                                continue;
                            }

                            // fixed size?
                            if (item.layoutType == 1 || item.layoutType == 2) {
                                // Items of any layoutType other than 0, 1, 2 or 3 match none of
                                // the branches and are dropped.
                                if (currentRow == null) {
                                    currentRow = new DiscoverRow();
                                }

                                // fill row without exceeding max
                                if (item.layoutType == 1 && currentRowCount < maxForRow) {
                                    currentRow.addItem(item);
                                    currentRowCount++;
                                    continue;
                                }

                                // or not being able to fill the row completely
                                if (item.layoutType == 2 && currentRowCount < (maxForRow - 1)) {
                                    currentRow.addItem(item);
                                    currentRowCount += 2;
                                    continue;
                                }

                                // When the item does not fit, the current row is closed and the
                                // item starts a new row whose count equals its own width.
                                rows.add(currentRow);
                                currentRow = new DiscoverRow();
                                currentRow.addItem(item);

                                if (item.layoutType == 1) {
                                    currentRowCount = 1;
                                } else {
                                    currentRowCount = 2;
                                }

                            } else if (item.layoutType == 0) {

                                // A layoutType 0 item has no fixed width, so the code assigns it
                                // one. The choice is written back into item.layoutType and stays
                                // with the cached rows until the next rebuild.
                                if (currentRow == null) {
                                    currentRow = new DiscoverRow();
                                }

                                // fill row without exceeding max
                                if (currentRowCount < (maxForRow - 1)) {
                                    if (Math.random() < 0.5) {
                                        item.layoutType = 1;
                                        currentRow.addItem(item);
                                        currentRowCount++;
                                    } else {
                                        item.layoutType = 2;
                                        currentRow.addItem(item);
                                        currentRowCount += 2;
                                    }

                                }

                                // or not being able to fill the row completely
                                else if (currentRowCount < maxForRow) {
                                    item.layoutType = 1;
                                    currentRow.addItem(item);
                                    currentRowCount++;
                                }

                                else {

                                    // With the row full, it is closed and the item starts a new
                                    // row with a random width of 1 or 2.
                                    rows.add(currentRow);
                                    currentRow = new DiscoverRow();

                                    if (Math.random() < 0.5) {
                                        item.layoutType = 1;
                                        currentRow.addItem(item);
                                        currentRowCount = 1;
                                    } else {
                                        item.layoutType = 2;
                                        currentRow.addItem(item);
                                        currentRowCount = 2;
                                    }
                                }
                            }
                        }

                        // add last row
                        if (currentRow != null) {
                            rows.add(currentRow);
                        }


                    } else {

                        // strip out the types
                        final String[] types = itemTypes.split(",");

                        // Each list is sized to the cursor count because any one of them might
                        // receive every item.
                        ArrayList<DiscoverItem> itemsSpecialCompact = new ArrayList<DiscoverItem>(count);
                        ArrayList<DiscoverItem> itemsRegular = new ArrayList<DiscoverItem>(count);
                        ArrayList<DiscoverItem> itemsWide = new ArrayList<DiscoverItem>(count);
                        ArrayList<DiscoverItem> itemsAds = new ArrayList<DiscoverItem>(count);

                        while (cursor.moveToNext()) {

                            DiscoverItem item = new DiscoverItem(cursor);
                            // Items whose content could not be resolved are skipped before
                            // sorting.
                            if (item.content == null) {
                                continue; // invalid data object
                            }

                            // Column 6 is the layout type that DiscoverItem also stores. Values
                            // other than 0 to 3 go into no list, so those items never appear.
                            switch (cursor.getInt(6)) {
                                case 1:
                                    itemsSpecialCompact.add(item);
                                    break;
                                case 0:
                                    itemsRegular.add(item);
                                    break;
                                case 2:
                                    itemsWide.add(item);
                                    break;
                                case 3:
                                    itemsAds.add(item);
                                    break;
                            }
                        }
                        cursor.close();

                        final Iterator<DiscoverItem> iterSpecialCompact = itemsSpecialCompact.iterator();
                        final Iterator<DiscoverItem> iterRegular = itemsRegular.iterator();
                        final Iterator<DiscoverItem> iterWide = itemsWide.iterator();
                        final Iterator<DiscoverItem> iterAd = itemsAds.iterator();

                        // These flags say which typed lists the pattern can ever drain. The loop
                        // condition below checks only those lists, plus the regular list, which
                        // patterns "1" and "2" both fall back to.
                        final boolean canSpecialCompact = ArrayHelper.contains(types, String.valueOf(1));
                        final boolean canWide = ArrayHelper.contains(types, String.valueOf(2));
                        final boolean canAD = ArrayHelper.contains(types, String.valueOf(3));

                        // resolve rows
                        int attempt = 0;
                        do {
                            // guard against endless looping
                            if (attempt > 250) break;
                            attempt++;

                            // resolve by type
                            for (String type : types) {
                                switch (ParseUtils.toInt(type, 1)) {
                                    case 1: {

                                        // fill the row
                                        fillRow(isTablet, rows, iterSpecialCompact, iterRegular);

                                        break;
                                    }
                                    case 2: {

                                        Iterator<DiscoverItem> selected = null;
                                        // Wide items are preferred, and regular items are used
                                        // once the wide list is empty.
                                        if (iterWide.hasNext()) {
                                            selected = iterWide;
                                        } else if (iterRegular.hasNext()) {
                                            selected = iterRegular;
                                        }

                                        if (selected != null) {
                                            DiscoverRow row = new DiscoverRow();

                                            row.addItem(selected.next());
                                            // On a tablet a second item is added when the selected
                                            // list still has one, taken again from the wide list
                                            // first. On a phone every pattern-2 row holds a single
                                            // item.
                                            if (isTablet && selected.hasNext()) {
                                                if (iterWide.hasNext()) {
                                                    row.addItem(iterWide.next());
                                                } else {
                                                    row.addItem(iterRegular.next());
                                                }
                                            }

                                            rows.add(row);
                                        }

                                        break;
                                    }
                                    case 3: {
                                        // Each "3" token adds at most one ad, alone in its own
                                        // row.
                                        if (iterAd.hasNext()) {
                                            DiscoverRow row = new DiscoverRow();
                                            row.addItem(iterAd.next());
                                            rows.add(row);
                                        }
                                    }
                                }

                            }

                        } while ((canSpecialCompact && iterSpecialCompact.hasNext()) || (canWide && iterWide.hasNext()) || (canAD && iterAd.hasNext()) || iterRegular.hasNext());

                    }
                } else {
                    return null;
                }

                return rows;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return rows;
    }

    /**
     * Builds at most one row of up to 2 items (phone) or 4 (tablet). It prefers compact items and
     * falls back to regular ones, rechecking the compact list after each item. It returns false
     * when a row was added and true when no row was added, either because both lists were empty or
     * because every item taken was invalid.
     */
    private boolean fillRow(boolean isTablet, ArrayList<DiscoverRow> rows, Iterator<DiscoverItem> iterSpecialCompact, Iterator<DiscoverItem> iterRegular) {

        Iterator<DiscoverItem> selected = null;
        if (iterSpecialCompact.hasNext()) {
            selected = iterSpecialCompact;
        } else if (iterRegular.hasNext()) {
            selected = iterRegular;
        }

        // fill the row
        if (selected != null) {
            DiscoverRow row = new DiscoverRow();
            int max = isTablet ? 4 : 2;

            for (int i = 0; i < max; i++) {

                // make sure selection available
                if (!selected.hasNext()) {
                    break;
                }

                // Each item taken is consumed even if it turns out invalid, so invalid items are
                // dropped and the row can end up shorter than max.
                DiscoverItem item = selected.next();

                // ensure the item is valid
                if (item.content != null && item.content.isValid()) {
                    row.addItem(item);
                }

                // swap selection
                if (iterSpecialCompact.hasNext()) {
                    selected = iterSpecialCompact;
                } else if (iterRegular.hasNext()) {
                    selected = iterRegular;
                }
            }

            // A row whose items were all invalid still has a null item list and is not added.
            if (row.items != null && !row.items.isEmpty()) {
                rows.add(row);
                return false;
            }

            return true;
        }

        return true;
    }

    private View bindItem(View convertView, final DiscoverItem item, int layout) {

        // Rows from the sort_order branch may hold items with null content; for those the inflated
        // tile is left unbound.
        if (item == null || item.content == null) {
            return convertView;
        }

        // set size
        ResizableImageView imageView = (ResizableImageView) convertView.findViewById(IdResources.image);
        // Layout 1 uses the small-picture ratio and any other value the wide ratio, so the ratio
        // comes from getView's column check.
        String fixedRatio = getString(layout == 1 ? StringResources.discover_small_pictures_fixed_ratio : StringResources.wide_pictures_fixed_ratio);
        imageView.setFixedRatioFromString(fixedRatio);

        // set placeholder image
        ActionBarIcons.ButtonStyle placeholder = ActionBarIcons.ButtonStyle.from(requireContext());
        placeholder.setResource(DrawableResources.discover_placeholder);

        // The same placeholder drawable is shown at once and given to the picture request, so it
        // stays visible until the image arrives.
        Drawable placeholderDraw = placeholder.build();
        imageView.setImageDrawable(placeholderDraw);

        // retrieve image
        PictureLoader.PictureRequest request = PictureLoader.PictureRequest.of(imageView, item.imageUrl);

        // keep the placeholder and load without progress indicator
        request.setPlaceholder(placeholderDraw);
        request.setShowProgress(false); // no progress
        request.load();

        // get title
        TextView textView = (TextView) convertView.findViewById(IdResources.title);
        // Tiles are freshly inflated for each row, so an empty title simply keeps the layout's own
        // text, and the strip's background is removed.
        if (!TextUtils.isEmpty(item.title)) {
            textView.setText(item.title);
        } else {
            // no text defined, clear background
            ButtonBinder.setBackground(textView, null);
        }

        /*
            Add color bar
         */
        applyBarColor(item, convertView.findViewById(IdResources.bottom_color_bar));

        /*
            Add friends count
         */
        int friendsCount = 0;
        // Visibility starts true but is set in both branches below: true only when friend sharing
        // is enabled and the item's count is above zero.
        boolean isVisible = true;

        // Check if friend share is enabled
        if (ApiEndpoint.friend_share.isEnabled()) {
            FriendCounts friendCounts = FriendCounts.getInstance();
            friendsCount = friendCounts.getCount(item.content.getId());
            isVisible = friendsCount > 0;
        } else {
            isVisible = false;
        }

        //Show count
        showFriendCount(convertView, isVisible, friendsCount);

        // setup quick action
        ImageView quickAction = (ImageView) convertView.findViewById(IdResources.quick_play);
        // Quick play is offered only for PhotoOwner content whose type and subtype pass
        // PhotoOwner.isPlayable. The click stops the panel player first so two videos do not play
        // at once.
        if (item.isQuickPlayable()) {
            quickAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.content instanceof PhotoOwner) {
                        if (adHelper.isPlaying()) {
                            adHelper.stopPlayback();
                        }
                        ((PhotoOwner) item.content).playQuickplayVideo(getActivity());
                    }
                }
            });
            quickAction.setVisibility(View.VISIBLE);
        } else {
            quickAction.setVisibility(View.GONE);
        }

        /*
            Resolve the badge text for event types
         */
        View nbEventsLayout = convertView.findViewById(IdResources.discover_index_nb_events_layout);

        // The badge box is shown only for "event_type" content that has a non-empty badge and a
        // non-null badge_text meta value; the content is cast to Entity to read that meta.
        if (item.content.getType().equals("event_type") && !TextUtils.isEmpty(item.badge)) {
            nbEventsLayout.setVisibility(View.VISIBLE);

            final TextView nbEvents = (TextView) nbEventsLayout.findViewById(IdResources.discover_index_nb_events);

            // Read the string
            String metaTxt = ((Entity) item.content).getMeta("badge_text");
            if (metaTxt != null) {
                // Bind the text
                nbEvents.setText(metaTxt);
            } else {
                // Remove the view if no string
                nbEventsLayout.setVisibility(View.GONE);
            }
        } else {
            // Remove its visibility
            nbEventsLayout.setVisibility(View.GONE);
        }

        // set click
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Advertisement tiles open their link only when it is non-empty; any other content
                // opens itself through DataObject.open.
                if (item.content instanceof Advertisement) {
                    String url = ((Advertisement) item.content).getLink();
                    if (!TextUtils.isEmpty(url)) {
                        AdvertisingUtils.openLink(getActivity(), url);
                    }
                } else {
                    item.content.open();
                }
            }

        });
        return convertView;
    }

    /**
     * Show / Hide friend count view
     */
    private void showFriendCount(View parent, boolean isVisible, int friendsCount) {

        // A count of zero or less hides the view even when the caller passed true, and the text is
        // updated only for positive counts. For example, isVisible true with count 0 ends up
        // hidden.
        if (friendsCount <= 0) {
            isVisible = false;
        } else {
            setFriendCountText(parent, friendsCount);
        }

        setFriendCountVisible(parent, isVisible);
    }

    /**
     * Update friend count view text
     */
    private void setFriendCountText(View parent, int friendsCount) {
        // A null parent makes this a no-op.
        if (parent == null) {
            return;
        }

        // Update text
        TextView friendCountTxt = (TextView) parent.findViewById(IdResources.txt_friends_count);
        friendCountTxt.setText(String.valueOf(friendsCount));
    }

    /**
     * Update friend count container visibility
     */
    private void setFriendCountVisible(View parent, boolean isVisible) {
        // A null parent makes this a no-op, like setFriendCountText.
        if (parent == null) {
            return;
        }

        View friendCountVg = parent.findViewById(IdResources.vg_friend_count);
        if(isVisible){
            friendCountVg.setVisibility(View.VISIBLE);
        }else{
            friendCountVg.setVisibility(View.GONE);
        }
    }

    /**
     * Apply the color bar of an item
     */
    private void applyBarColor(DiscoverItem item, View barView) {
       // apply bar color

        Integer color = null;
        // The bar is shown only when barColor parses to a colour. It stays hidden when the column
        // is missing (hasLeftImage false), when the value is empty, or when parsing returns null.
        if (!TextUtils.isEmpty(item.barColor)) {
            color = DrawableUtils.parseColor(item.barColor);
            if (color != null) {
                barView.setBackgroundColor(color);
                barView.setVisibility(View.VISIBLE);
            }
        }

        // hide
        if (color == null) {
            barView.setVisibility(View.GONE);
        }
    }


    @Override
    public void setScreenType(ScreenType screenType) {
        // Reloading goes through queryRows, which returns the cached rows unless the tablet flag
        // changed, so this usually re-posts the same list to the adapter.
        super.setScreenType(screenType);
        // The reload is skipped while getView() returns null.
        if (getView() != null) {
            loadEvents(AppContext.getConfigStore()); // reload events
        }
    }

    /**
     * Items rendered for the discover
     */
    protected class DiscoverItem {
        /**
         * Resolved from cursor columns 0 and 1 through DataObject.find; null content is skipped in
         * the pattern branch and makes bindItem return early.
         */
        public DataObject content;
        public String imageUrl;
        public String title;
        public String badge;
        public String barColor;
        public String type;
        public String subType;
        /**
         * Copied from cursor column 6; the sort_order branch may overwrite 0 with 1 or 2, and the
         * value 3 marks an ad row for getView.
         */
        public int layoutType;

        public boolean isQuickPlayable() {
            // Requires both PhotoOwner content and a playable type and subtype pair; bindItem uses
            // this to show or hide the quick-play icon.
            return content instanceof PhotoOwner && PhotoOwner.isPlayable(type, subType);
        }

        /**
         * Reads the cursor's current row, so it must be called after moveToNext has positioned the
         * cursor. Column 8 is read only when hasLeftImage says it exists.
         */
        private DiscoverItem(Cursor cursor) {
            content = DataObject.find(cursor.getString(0), cursor.getInt(1));
            title = cursor.getString(2);
            imageUrl = cursor.getString(3);
            type = cursor.getString(4);
            subType = cursor.getString(5);
            layoutType = cursor.getInt(6);
            badge = cursor.getString(7);
            if (hasLeftImage) {
                barColor = cursor.getString(8);
            }
        }
    }

    /**
     * View items rendered for the discover
     */
    private class DiscoverRow {
        /**
         * Stays null until the first addItem. Every row that queryRows adds has at least one item,
         * which getView relies on when it calls size() and get(0). The initial capacity of 4
         * matches the tablet row maximum.
         */
        private ArrayList<DiscoverItem> items;

        public void addItem(DiscoverItem item) {
            if (items == null) {
                items = new ArrayList<>(4);
            }
            items.add(item);
        }
    }
}
