/*
 * Shows items as pins on an embedded map and keeps the pins in step with query results. refreshMap
 * runs on each resume and adds a MapHostFragment child while no map is held. When that host
 * reports ready, the map is requested, configured and wired to this fragment's camera, info-window
 * and drag listeners. collectMarkerIds reads IDs from a cursor off the UI thread. updateMarkers
 * then loads each item in the background, creates pins through addItemMarker and drops pins whose
 * IDs are no longer listed. The markers table, keyed by item ID, records which pins are on the
 * map, and each pin's snippet encodes a type and ID that parseMarkerTag reads back.
 */
package com.selbero.azimov.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.config.AppConfig;
import app.core.config.MapDefaults;
import app.map.MapRegion;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.map.MapHostFragment;
import com.selbero.azimov.map.UserPinDialog;
import com.selbero.azimov.model.AppPreferences;
import com.selbero.azimov.model.CategoryQuery;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.util.PictureLoader;
import com.selbero.azimov.util.message.Snackbars;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMapFragment extends BaseDialogFragment
        implements GoogleMap.OnCameraChangeListener,
                GoogleMap.OnInfoWindowClickListener,
                GoogleMap.OnMarkerDragListener,
        MapHostFragment.Listener {
	
	/**
	 * Null until the host fragment hands over a map. configureMap is reached only after it is set,
	 * and onCameraChange fires only on the map that configureMap wired to this fragment.
	 */
	protected GoogleMap map;
	
	/**
	 * Pins on the map keyed by item ID. putMarker skips IDs already present, so each ID has at
	 * most one pin, and updateMarkers compares these keys with a new ID list to find pins to drop.
	 */
	private androidx.collection.LongSparseArray<Marker> markers = new androidx.collection.LongSparseArray<>();
	
	/**
	 * Holds the most highlighted markers ID
	 */
	private long selectedMarkerId = -1;
	
	/**
	 * Last zoom level
	 */
	private int lastZoomLevel = -1;
	
	/**
	 * Pins leave both the map and the table together, so the next view starts with an empty table;
	 * a stale entry would make putMarker skip that ID.
	 */
	@Override
	public void onDestroyView() {
		if (map != null) {
			map.clear();
		}
		markers.clear();

		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// addMapFragment acts only while no map is held and the activity is alive, so later
		// resumes do nothing once a map is set.
		refreshMap();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gmap,
				container, false);
	}
	
	/**
	 * Finds the host child in the map container and asks it for the map asynchronously. The
	 * callback stores whatever it gets, even null, but configures only a non-null map.
	 */
	@Override
	public void onMapFragmentReady() {
		Fragment map = getChildFragmentManager().findFragmentById(R.id.mapfragment_layout);
		if (map instanceof MapHostFragment) {
			((MapHostFragment) map)
					.requestMap(gMap -> {
					this.map = gMap;
					if (gMap != null) {
						onMapLoaded();
					}

					});
		}
	}
	
	protected double getDefaultLatitude() {
		return MapDefaults.getLatitude();
	}
	
	protected double getDefaultLongitude() {
		return MapDefaults.getLongitude();
	}

	protected void refreshMap() {
		addMapFragment();
	}
	
	/**
	 * Callback for map ready
	 */
	public void onMapLoaded() {
		configureMap();
	}
	
	/**
	 * Manipulate map
	 */
	protected void configureMap() {
		
		// requestTransparentRegion is available on a ViewGroup root, so other root types skip this
		// step.
		View mapContainer = getView();
		if (mapContainer instanceof ViewGroup) {
			 ((ViewGroup) mapContainer).requestTransparentRegion(mapContainer);
		}
		
		// The satellite setting selects type 2, and otherwise type 1 is used.
		int mapType = AppConfig.getSatelliteMapView() ? 2
				: 1;
		
		map.setMapType(mapType);
		
		// Listeners
		map.setOnCameraChangeListener(this);
		map.setOnInfoWindowClickListener(this);
		// The adapter inflates its view from the activity, so the fragment must be attached when
		// configureMap runs.
		map.setInfoWindowAdapter(new InfoWindowAdapter());
		map.setOnMarkerDragListener(this);
	}
	
	/**
	 * Builds the snippet that parseMarkerTag splits on '-' into type, ID and key. For example, ID
	 * 42 gives "VENUE-42- ", which splits into "VENUE", "42" and " ". A negative ID adds a fourth
	 * part, and then parseMarkerTag returns null.
	 */
	private String markerKey(long id) {
		return MarkerTag.MarkerType.VENUE.name() +"-" + id + "- ";
	}
	
	private void addMarkerWithIcon(final LatLng latLng, final String name,
			final long id, final Bitmap bitmap) {
		// With continuous updates off, the old pin for this ID is removed so the new icon can
		// replace it. With them on, putMarker keeps any existing pin and ignores the new options.
		if (!AppConfig.isContinuousMarkerUpdate()) {
			removeMarker(id);
		}
		
		addMarker(latLng, name, id, bitmap);
	}
	
	/*
	 * Collects the IDs of the first markers of the cursor, up to the configured maximum count
	 */
	protected void collectMarkerIds(final Cursor cursor) {
		// A null cursor leaves the pins as they are.
		if (cursor == null) {
			return;
		}
		
		BackgroundExecutor.getInstance().execute(() -> {
            final List<Long> markerIds = new ArrayList<Long>();
            
            try {
	            // Walks every row but keeps only positions below getMaxMapMarkers; with a maximum
	            // of 50 and 80 rows, rows 0 to 49 are kept. Column 0 must hold the item ID.
	            while (cursor.moveToNext()) {
		            if (cursor.getPosition() < AppConfig.getMaxMapMarkers()) {
			            markerIds.add(cursor.getLong(0));
		            }
	            }
	
	            // Rewinds to before the first row so later readers of the same cursor can iterate
	            // from the start.
	            cursor.moveToPosition(-1);
            } catch (Exception e) {
	            // An error while reading drops the whole update and leaves the current pins
	            // untouched.
	            return;
            }
            
            // Add the markers
            if (getActivity() == null) {
	            // A detached fragment gets no marker update.
	            return;
            }
            
            // updateMarkers is started from the UI thread, and it hands the item lookups back to
            // the background executor.
            AdvertisingUtils.runOnUiThread(() -> updateMarkers(markerIds));
		});
		
	}
	
	/**
	 * Adds a marker to the map
	 */
	private void addMarker(final LatLng latLng, final String name,
			final long id, final Bitmap bitmap) {
		final MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.title(name);
		// The snippet carries the type and ID key that info windows and clicks later parse.
		markerOptions.snippet(markerKey(id));
		
		// A null bitmap, for example when the default pin resource fails to decode, falls back to
		// the library's default marker.
		if (bitmap != null) {
			markerOptions
					.icon(BitmapDescriptorFactory
							.fromBitmap(bitmap));
		} else {
			markerOptions
					.icon(BitmapDescriptorFactory.defaultMarker());
		}
		
		// Options are built on the calling thread, but adding to the map happens on the UI thread
		// as the maps library requires.
		AdvertisingUtils.runOnUiThread(() -> putMarker(id, markerOptions));
	}
	
	/**
	 * Removes a marker from the map
	 */
	private void removeMarker(final long id) {
		// The lookup happens on the calling thread, while removal from both the map and the table
		// is posted to the UI thread.
		final Marker marker = markers.get(id);
		if (marker != null) {
			AdvertisingUtils.runOnUiThread(() -> {
                marker.remove();
                markers.remove(id);
            });
		}
	}
	
	/**
	 * Helper class to capture marker type info
	 */
	public static class MarkerTag {

		public enum MarkerType {
			VENUE, USER_PIN
		};
		
		String key;
		MarkerType markerType;
		long venueId;
		
		/**
		 * An unrecognised type leaves markerType null, so neither branch in fillInfoWindow or
		 * onInfoWindowClick acts. The ID is parsed as an int: "42" gives 42, while "abc" or a
		 * value beyond int range such as "3000000000" gives 0.
		 */
		MarkerTag(String type, String venueId) {
			if (type.equals(MarkerType.VENUE.name())) {
				markerType = MarkerType.VENUE;
			} else if (type.equals(MarkerType.USER_PIN.name())) {
				markerType = MarkerType.USER_PIN;
			}
			int id = 0;
			try {
				id = Integer.parseInt(venueId);
			} catch (final NumberFormatException e) {
				// Not a number, keep 0
			}
			this.venueId = id;
		}
		
		MarkerTag(String type, String venueId, String key) {
			this(type, venueId);
			this.key = key;
		}
	}
	
	/**
	 * Collects all marker and replaces any not referenced..
	 */
	protected void updateMarkers(final List<Long> markerIds) {
		
		// Quick return..
		if (markerIds == null) {
			return;
		}
		
		allocateDialogId();
		
		// Item lookups run in the background; each existing item goes through addItemMarker, which
		// loads its pin icon and then posts the pin.
		BackgroundExecutor.getInstance().execute(() -> {
            // Show
            for (final Long id : markerIds) {
                if (id != null) {
                    LinkedItem item = new LinkedItem(id);
                    if (item.exists()) {
                        addItemMarker(item);
                    }
                }
            }

            // Clear.
            AdvertisingUtils.runOnUiThread(() -> {
                // Removes any pin whose key is missing from the new list. For example, with pins
                // {1,2,3} and list [2,3,4], pin 1 is removed, and pin 4 arrives through
                // addItemMarker once its icon loads.
                ArrayList<Long> remove = new ArrayList<Long>();
                for (int i = 0; i < markers.size(); i++) {
                    long key = markers.keyAt(i);
                    if (!markerIds.contains(key)) {
                        remove.add(key);
                    }
                }

                for (Long id : remove) {
                    removeMarker(id);
                }
            
                // clean up
                deselectMarker();
            });

            AdvertisingUtils.runOnUiThread(this, AbstractMapFragment.this::refreshViews);
		});
	}
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Zoom is kept within per-account saved bounds, which default to the map's own minimum and
		// maximum. Each moveCamera here triggers another call, and that call lands in the last
		// branch once zoom is in range.
		float zoom = cameraPosition.zoom;
		
		float minZoom = AppPreferences
				.getDefault().getFloat("PREF_SAVED_ZOOM_MIN" + getAccountId(),
						map.getMinZoomLevel());
		float maxZoom = AppPreferences
				.getDefault().getFloat("PREF_SAVED_ZOOM_MAX" + getAccountId(),
						map.getMaxZoomLevel());
		
		// Return to the saved position..
		if (zoom < minZoom) {
			
			// Below the minimum, the camera jumps back to the saved position at minimum zoom, or
			// to the subclass's default coordinates if none is saved.
			double lat = AppPreferences
					.getDefault().getDouble("PREF_SAVED_LAT" + getAccountId(),
							getDefaultLatitude());
			
			double lon = AppPreferences
					.getDefault().getDouble("PREF_SAVED_LON" + getAccountId(),
							getDefaultLongitude());
			
			map.moveCamera(CameraUpdateFactory
					.newLatLngZoom(new LatLng(lat, lon), minZoom));
		} else if (zoom > maxZoom && minZoom <= maxZoom) {
			map.moveCamera(CameraUpdateFactory
					.newLatLngZoom(cameraPosition.target, maxZoom));
		} else {
			if (isAdded() && getView() != null) {
				if (AppConfig.isContinuousMarkerUpdate()) {
					onMapUpdate();
				} else {
					// Without continuous updates, onMapUpdate runs only when the whole zoom level
					// changes: 14.2 to 14.8 does nothing, while 14.8 to 15.1 updates.
					if (lastZoomLevel != (int) zoom) {
						lastZoomLevel = (int) zoom;
						onMapUpdate();
					}
				}
			}
		}
	}
	
	/**
	 * Put a marker in the map, unless one with this id is already there
	 */
	private void putMarker(long id, MarkerOptions options) {
		// Runs on the UI thread. The first pin for an ID stays, and later options for the same ID
		// are dropped.
		final Marker marker = markers.get(id);
		if (marker == null) {
			Marker newMarker = map.addMarker(options);
			markers.put(id, newMarker);
		}
	}
	
	/**
	 * One inflated view is reused for every marker. Returning null from getInfoWindow lets the
	 * library draw its default frame around getInfoContents.
	 */
	private class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		/**
		 * Info windows are rendered as a snapshot, so a picture that arrives later needs
		 * showInfoWindow again. Only the first load callback over the adapter's lifetime does
		 * this.
		 */
		private boolean firstShow = true;
		private final View infoView;
		
		InfoWindowAdapter() {
			infoView = getActivity().getLayoutInflater()
					.inflate(R.layout.marker_info_window, null, false);
		}
		
		@Override
		public View getInfoContents(Marker marker) {
			fillInfoWindow(marker, infoView);
			return infoView;
		}
		
		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}
		
		private void fillInfoWindow(final Marker marker, View infoWindowView) {
			final ImageView image = (ImageView) infoWindowView
					.findViewById(R.id.marker_info_window_image);
			final TextView title = (TextView) infoWindowView
					.findViewById(R.id.marker_info_window_title);
			final TextView subtitle = (TextView) infoWindowView
					.findViewById(R.id.marker_info_window_subtitle);
			
			MarkerTag markerTag = parseMarkerTag(marker);
			if (markerTag != null
					&& markerTag.markerType == MarkerTag.MarkerType.VENUE) {
				
				final LinkedItem item = new LinkedItem(markerTag.venueId);
				final String url_venue = item.getImageUrl();
				if (!TextUtils.isEmpty(url_venue)) {
					// An uncached picture gets a placeholder and a re-show callback, while a
					// cached one is loaded straight into the view.
					if (PictureLoader.getCachedBitmap(url_venue) == null) {
						final PictureLoader.PictureRequest image_load = PictureLoader.PictureRequest
								.of(image, url_venue);
						image_load.setPlaceholder(DrawableUtils.getIcon(requireContext(),
								DrawableUtils.IconType.VENUE));
						image_load.setCallback(result -> {
							// Refresh the info window once the picture is there
							if (firstShow) {
								firstShow = false;
								marker.showInfoWindow();
							}
						});
						image_load.load();
					} else {
						final PictureLoader.PictureRequest image_load = PictureLoader.PictureRequest
								.of(image, url_venue);
						image_load.load();
					}
				} else {
					image.setImageDrawable(DrawableUtils
							.getIcon(requireContext(), DrawableUtils.IconType.VENUE));
				}
				title.setText(marker.getTitle());
				
				// A positive event count takes the subtitle as plural text. Otherwise the item's
				// own subtitle is used, and an empty one hides the line.
				final int eventCount = item.getEventCount(true);
				if (eventCount > 0) {
					String eventString = getResources()
							.getQuantityString(R.plurals.x_events,
									eventCount, eventCount);
					
					subtitle.setVisibility(View.VISIBLE);
					subtitle.setText(eventString);
				}
				else {
					final String museumSubtitle = item.getSubtitle();
					if (!TextUtils.isEmpty(museumSubtitle)) {
						subtitle.setVisibility(View.VISIBLE);
						subtitle.setText(museumSubtitle);
					}
					else {
						subtitle.setVisibility(View.GONE);
					}
				}
			} else if (markerTag != null
					&& markerTag.markerType == MarkerTag.MarkerType.USER_PIN) {
				// User pins always show the app icon and a title only.
				image.setImageDrawable(ContextCompat.getDrawable(
						Controller.getAppContext(),
						R.drawable.app_icon));
				title.setText(marker.getTitle());
				subtitle.setVisibility(View.GONE);
			}
		}
	}
	
	protected MarkerTag parseMarkerTag(Marker marker) {
		MarkerTag markerTag = null;
		final String markerId = marker.getSnippet();
		String markerData[] = markerId.split("-");
		// Only a snippet with exactly three parts yields a tag, and any other split returns null.
		if (markerData.length == 3) {
			markerTag = new MarkerTag(markerData[0], markerData[1],
					markerData[2]);
		}
		return markerTag;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		final MarkerTag markerTag = parseMarkerTag(marker);
		if (markerTag != null) {
			// A venue click opens the linked item, while a user pin opens UserPinDialog with this
			// map.
			if (markerTag.markerType == MarkerTag.MarkerType.VENUE) {
				final long venueId = markerTag.venueId;
				LinkedItem item = new LinkedItem(venueId);
				item.open();
			} else if (markerTag.markerType == MarkerTag.MarkerType.USER_PIN) {
				UserPinDialog
						.show(getActivity(), marker, markerTag.venueId,
								map);
			}
		}
	}
	
	/**
	 * Adds a new marker locator
	 */
	protected void addItemMarker(final LinkedItem item) {
		// Called from the background loop in updateMarkers, so it checks that the activity still
		// exists.
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		
		final LatLng latLng = item.getLatLng();
		final String name = item.name();
		// Items without a position or a name get no pin.
		if (latLng != null && !TextUtils.isEmpty(name)) {
			final long id = item.getId();
			
			String url = item.getPinUrl();
			
			// An item without its own pin URL uses its category's pin URL.
			if (TextUtils.isEmpty(url)) {
				url = new CategoryQuery(item.getCategoryId()).getPinUrl();
			}
			
			if (AdvertisingUtils.hasValue(url)) {
				// Load image
				PictureLoader.load(url,
						bitmap -> {
                            // The remote pin arrives asynchronously, and a failed load with a null
                            // bitmap adds no pin.
                            if (bitmap != null) {
                                addMarkerWithIcon(latLng, name, id, bitmap);
                            }

                        });
			} else {
				// Load default
				Context context = getContext();
				if (context != null) {
					// With no URL, the bundled default pin is decoded, which needs an attached
					// context.
					Bitmap defaultBitmap = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.pin_default);
					
					addMarkerWithIcon(latLng, name, id, defaultBitmap);
				}
			}
		}
	}
	
	@Override
	public void onMarkerDragStart(Marker marker) {
	}
	
	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
	}
	
	/**
	 * Deselect the current marker
	 */
	private void deselectMarker() {
		// Hides the selected pin's window on the UI thread and clears the selection even if that
		// pin is already gone.
		if (selectedMarkerId != -1) {
			final Marker currentMarker = markers.get(selectedMarkerId);
			if (currentMarker != null) {
				AdvertisingUtils.runOnUiThread(currentMarker::hideInfoWindow);
			}
			selectedMarkerId = -1;
		}
	}
	
	/*
	 * Sets the currently selected marker ID
	 */
	protected void setSelectedMarkerId(long selectedMarkerId) {
		// Lets subclasses record a selection so that deselectMarker can hide its window after an
		// update.
		this.selectedMarkerId = selectedMarkerId;
	}

	/**
	 * Appended to the saved zoom and position preference keys, so each account keeps its own
	 * bounds.
	 */
	protected abstract long getAccountId();

	protected float getDefaultZoom() {
		return 15;
	}

    protected abstract void setDataSource(MapRegion mapRegion);

    /**
     * Invoked if the map updates
     */
	protected abstract void onMapUpdate();

    /**
     * Add map fragment
     */
    private void addMapFragment() {
        if (map == null && AdvertisingUtils.isActivityAlive(getActivity())) {
            if (AdvertisingUtils.isGoogleMapsAvailable(getActivity())) {
                // A host already in the container, such as one restored by the fragment manager,
                // is reused instead of adding a second.
                final Fragment mapTest = getChildFragmentManager().findFragmentById(R.id.mapfragment_layout);
                boolean addMap = true;
                if (mapTest != null && mapTest instanceof MapHostFragment) {
                    addMap = false;
                }
                
                if (addMap) {
                    final MapHostFragment mapFragment = new MapHostFragment();
                    mapFragment.setListener(this);
                    
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.add(R.id.mapfragment_layout,
                            mapFragment);
                    transaction.commit();
                }
            } else {
                // Without Maps the screen cannot continue. The positive button opens the store
                // listing and finishes the activity if something can handle the link, and
                // otherwise shows a snackbar. Cancel finishes the activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("This app won't run without Google Maps, which is missing from your device.");
                builder.setPositiveButton("Get Google Maps", (final DialogInterface dialog, int which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id="
                                    + "com.google.android.apps.maps"));

                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                        getActivity().finish();

                    } else {
                        Snackbars.appDefault()
                                .setTextResource(R.string.playstore_unavailable)
                                .show();
                    }
                });

                builder.setNegativeButton(R.string.cancel,
                        (final DialogInterface dialog, int which) -> getActivity().finish());
                
                builder.create().show();
            }
        }
    }
}
