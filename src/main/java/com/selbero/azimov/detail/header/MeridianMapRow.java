/*
 * Details section that embeds a map of the venues linked to the section's data and opens a full
 * map screen on tap. buildView inflates the frame, wires the click handlers and calls loadVenues.
 * For EVENT sections loadVenues starts a loader, and onLoadFinished turns the cursor into venue
 * ids. For every other type it takes the one venue from CursorHelper. Both paths end in
 * setupMapSection, which builds a map view by reflection into the container. The venue list is
 * shared state read by both click handlers. Pause, resume and flush go to that map view when one
 * exists. The other lifecycle calls go to LifecycleDispatcher.
 */
package com.selbero.azimov.detail.header;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.Colors;
import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.LifecycleCallbacks;
import com.selbero.azimov.contract.LifecycleDispatcher;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.util.CursorHelper;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.Logger;

import androidx.loader.content.Loader;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class MeridianMapRow extends BaseDetailsSection implements LifecycleCallbacks {

  private MapSectionView mapSection;
  /**
   * Filled by loadVenues or onLoadFinished. It is passed to the map view and read when a map is
   * opened.
   */
  protected List<LinkedItem> venues = new ArrayList<>();

  //Views
  /**
   * Overlay set on top of the map view
   */
  private View clickOverlay;
  private TextView directionsView;
  private FrameLayout mapContainer;


  public MeridianMapRow(Cursor sectionCursor, BottomBarHost host, DataObject object) {
    super(sectionCursor, host, object);
  }

  private void openMapForAllVenues() {
    openMeridianMap(null);
  }

  protected void setupMapSection() {

    try {
      // Clearing first means each new venue list replaces the old map instead of stacking another
      // view on top.
      mapContainer.removeAllViews();

      // The map view implementation is loaded by name when it is bundled with the app
      Constructor constructor = Class.forName("com.pritelor.arubabeacons.map.MeridianMapSectionView")
              .getConstructor(Context.class, List.class);
      // The class must have a (Context, List) constructor and implement MapSectionView. Otherwise
      // the catch below handles the error.
      mapSection = (MapSectionView) constructor.newInstance(getAppContext(), venues);

      mapSection.setListener(new MapSectionListener() {});

      mapContainer.addView((View) mapSection);

      mapSection.show();
    } catch (Exception e) {
      // Any reflection or cast failure is only logged. The container was already cleared, so it
      // stays empty and mapSection keeps its previous value.
      Logger.log("MeridianMapSection", Logger.defaultLevel(), e);
    }
  }

  protected void loadVenues() {

    switch (sectionType) {
      case EVENT: {
        startLoader();
      }
      break;

      default: {
        final List<LinkedItem> list = new ArrayList<>();

        // Non-EVENT sections get at most one venue. If no venue is found the list is empty, and
        // setup still runs.
        final LinkedItem item = CursorHelper.getVenue(sectionData);

        if (item != null) {
          list.add(item);
        }

        this.venues = list;

        setupMapSection();
      }
      break;
    }
  }

  @Override
  protected View buildView(ViewGroup parent) {

    final ViewGroup v = (ViewGroup) View.inflate(getAppContext(), Layouts.details_deep_map, null);

    //Views
    clickOverlay = v.findViewById(Ids.deepMapClickOverlay);
    clickOverlay.setVisibility(View.INVISIBLE);

    mapContainer = (FrameLayout) v.findViewById(Ids.deepMapView);
    directionsView = (TextView) v.findViewById(Ids.txt_directions);
    v.findViewById(Ids.pb_loading);

    //Set the logo
    Drawable drawable = ButtonBinder.createDrawable(getAppContext(), ButtonBinder.getIdentifier("drawable", "map_logo"));

    if (drawable != null) {
      ImageView logo = (ImageView) v.findViewById(Ids.map_logo);
      logo.setVisibility(View.VISIBLE);

      logo.setImageDrawable(drawable);
    }

    v.setBackgroundColor(getAppContext().getResources().getColor(Colors.white));

    directionsView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Directions act only when there is exactly one venue. With none or several, the tap does
        // nothing.
        if (venues != null && venues.size() == 1) {
          final LinkedItem venue = venues.get(0);
          openMeridianMap(venue);          
        }
      }
    });

    clickOverlay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openMapForAllVenues();
      }
    });

    loadVenues();

    return v;
  }

  @Override
  public void onResume() {
    if (mapSection != null) {
      mapSection.onResume();
    }
  }

  @Override
  public void onFlushChanges() {
    if (mapSection != null) {
      mapSection.onFlushChanges();
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {

    Loader<Cursor> loader = null;

    switch (sectionType) {
      case EVENT: {
        // Only EVENT sections get a loader, which requires sectionData to be a Session. Every
        // other type returns null.
        loader = ((Session) sectionData).createVenueLoader(getAppContext());
      }
      break;

      default: {
      }
      break;
    }

    return loader;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

    // Non-EVENT loads produce an empty list, which still replaces venues and rebuilds the map.
    List<LinkedItem> list = new ArrayList<LinkedItem>();

    switch (sectionType) {
      case EVENT: {
        list = buildVenueList(cursor);
      }
      break;

      default: {
      }
      break;
    }

    venues = list;

    setupMapSection();
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Guards against a reset arriving before buildView has created the container.
    if (mapContainer != null) {
      mapContainer.removeAllViews();
    }
  }

  private List<LinkedItem> buildVenueList(Cursor cursor) {

    List<LinkedItem> ret = new ArrayList<LinkedItem>();

    // A null or empty cursor yields an empty list.
    if ((cursor != null) && (cursor.getCount() != 0)) {

      while (cursor.moveToNext()) {

        // The column index comes from Session.getColumns(), so the cursor's columns must match
        // that layout. Rows whose venue serial is -1 are skipped. Example: serials 12, -1, 40 give
        // venues 12 and 40.
        long venueSerial = cursor.getLong(Session.getColumns().getColumnIndex("venue.serial"));

        if (venueSerial != -1) {
          ret.add(new LinkedItem(venueSerial));
        }
      }
    }

    return ret;
  }

  @Override
  public void onPause() {
    if (mapSection != null) {
      mapSection.onPause();
    }
  }

  private void openMeridianMap(LinkedItem venue) {

    // Without an activity there is nothing to navigate from, so the call is dropped.
    if (getActivity() == null) {
      return;
    }

    MessageArguments arguments = new MessageArguments("/meridian_map");
    arguments.setTitle(sectionData.name());

    if (venue != null) {
      arguments.setItemId(venue.getId());
    } else {

      String venueIds = null;
      StringBuilder ids = new StringBuilder();

      if (venues != null) {
        for (int i = 0; i < venues.size(); i++) {
          ids.append(String.valueOf(venues.get(i).getId()));
          if (i < venues.size() - 1) {
            ids.append(",");
          }
        }
      }

      // Example: venues 12 and 40 give "12,40". With no venues the ids are null.
      arguments.setItemIds(ids.length() > 0 ? ids.toString() : venueIds);
    }

    Navigator.open(arguments);
  }

  @Override
  public void onPrepareState(Bundle args) {
    // The remaining lifecycle callbacks are forwarded to LifecycleDispatcher. Pause, resume and
    // flush go to the map view instead.
    LifecycleDispatcher.dispatchPrepareState(this, args);
  }


  @Override
  public boolean isBusy() {
    return LifecycleDispatcher.dispatchIsBusy(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    LifecycleDispatcher.dispatchCreate(this, savedInstanceState);
  }

  @Override
  public void onSaveState(Bundle savedInstanceState) {
    LifecycleDispatcher.dispatchSaveState(this, savedInstanceState);
  }


  @Override
  public void onStart() {
    LifecycleDispatcher.dispatchStart(this);
  }

  @Override
  public void onStop() {
    LifecycleDispatcher.dispatchStop(this);
  }

  @Override
  public void onDestroy() {
    LifecycleDispatcher.dispatchDestroy(this);
  }


  /**
   * The contract the reflected map class must implement so that this section can drive it.
   */
  public interface MapSectionView {
    void show();
    void setListener(MapSectionListener listener);
    void onPause();
    void onResume();
    void onFlushChanges();
  }

  /**
   * A listener with no methods. The instance passed in setupMapSection overrides nothing.
   */
  public interface MapSectionListener {
    
  }
}
