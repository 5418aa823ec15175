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
import com.selbero.azimov.util.ImageCache;
import com.selbero.azimov.util.PictureLoader;
import com.selbero.azimov.util.snack.SnackMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMapFragment extends BaseDialogFragment
        implements GoogleMap.OnCameraChangeListener,
                GoogleMap.e_2,
                GoogleMap.c_2,
        MapHostFragment.Listener {
	
	protected GoogleMap map;
	
	/**
	 * Markers are keyed by item id. putMarker adds only when the id is absent, so the map holds at
	 * most one marker per id.
	 */
	private e.e.d_2<Marker> markers = new e.e.d_2<>();
	
	/**
	 * Holds the most highlighted markers ID
	 */
	private long selectedMarkerId = -1;
	
	/**
	 * Last zoom level
	 */
	private int lastZoomLevel = -1;
	
	@Override
	public void N0() {
		if (map != null) {
			map.a();
		}

		super.N0();
	}

	@Override
	public void Q0() {
		super.Q0();

		refreshMap();
	}
	
	@Override
	public View a(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gmap,
				container, false);
	}
	
	@Override
	public void onMapFragmentReady() {
		Fragment map = a0().a(R.id.mapfragment_layout);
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
		
		View mapContainer = x0();
		if (mapContainer instanceof ViewGroup) {
			 ((ViewGroup) mapContainer).requestTransparentRegion(mapContainer);
		}
		
		int mapType = AppConfig.useSatelliteMap() ? 2
				: 1;
		
		map.setMapType(mapType);
		
		// Listeners
		map.setOnCameraChangeListener(this);
		map.a((GoogleMap.e_2) this);
		map.setInfoWindowAdapter(new InfoWindowAdapter());
		map.a((GoogleMap.c_2) this);
	}
	
	private String markerKey(long id) {
		// The key splits on "-" into exactly the three parts parseMarkerTag needs. For id 42 it is
		// "VENUE-42- ", which gives "VENUE", "42" and " ". Without the trailing space, split would
		// drop the empty last part and leave two. A negative id gives four parts, so no tag is
		// parsed for it.
		return MarkerTag.MarkerType.VENUE.name() +"-" + id + "- ";
	}
	
	private void addMarkerWithIcon(final LatLng latLng, final String name,
			final long id, final Bitmap bitmap) {
		// Without continuous updates, the old marker for this id is removed first so the new icon
		// can replace it. With them, the existing marker stays and putMarker skips the new one.
		if (!AppConfig.isContinuousMarkerUpdate()) {
			removeMarker(id);
		}
		
		addMarker(latLng, name, id, bitmap);
	}
	
	/*
	 * Collects the IDs of the first markers of the cursor, up to the configured maximum count
	 */
	protected void collectMarkerIds(final Cursor cursor) {
		if (cursor == null) {
			return;
		}
		
		// The cursor is walked on a background thread. Every row is visited, but only positions
		// below the configured maximum are kept. With a maximum of 50 and 200 rows, positions 0 to
		// 49 are collected.
		BackgroundExecutor.getInstance().execute(() -> {
            final List<Long> markerIds = new ArrayList<Long>();
            
            try {
	            while (cursor.moveToNext()) {
		            if (cursor.getPosition() < AppConfig.getMaxMapMarkers()) {
			            markerIds.add(cursor.getLong(0));
		            }
	            }
	
	            // Rewind so the next reader of this cursor starts from the first row again.
	            cursor.moveToPosition(-1);
            } catch (Exception e) {
	            // Any cursor failure abandons the whole update, leaving the existing markers as
	            // they are.
	            return;
            }
            
            // Add the markers
            if (c() == null) {
	            // Skip the update if the fragment lost its activity while the cursor was being
	            // read.
	            return;
            }
            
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
		markerOptions.i(name);
		markerOptions.h(markerKey(id));
		
		if (bitmap != null) {
			markerOptions
					.icon(BitmapDescriptorFactory
							.fromBitmap(bitmap));
		} else {
			markerOptions
					.icon(BitmapDescriptorFactory.defaultMarker());
		}
		
		// Markers are only added to the map on the UI thread.
		AdvertisingUtils.runOnUiThread(() -> putMarker(id, markerOptions));
	}
	
	/**
	 * Removes a marker from the map
	 */
	private void removeMarker(final long id) {
		// The lookup runs on the calling thread. The removal from the map and from the id table is
		// posted to the UI thread.
		final Marker marker = markers.a(id);
		if (marker != null) {
			AdvertisingUtils.runOnUiThread(() -> {
                marker.e();
                markers.c(id);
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
		 * An unknown type leaves markerType null. A venue id that is not an int, including one
		 * beyond int range, becomes 0.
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
            ArrayList<Long> remove = new ArrayList<Long>();
            // Any marker whose id is not in the new list is removed, so the map ends up showing
            // only the listed items.
            for (int i = 0; i < markers.d(); i++) {
                long key = markers.a(i);
                if (!markerIds.contains(key)) {
                    remove.add(key);
                }
            }

            for (Long id : remove) {
                removeMarker(id);
            }
            
            // clean up
            deselectMarker();

            // refreshViews runs only if the fragment is still added when the background work ends.
            AdvertisingUtils.runOnUiThreadIfAdded(this, AbstractMapFragment.this::refreshViews);
		});
	}
	
	@Override
	public void a(CameraPosition cameraPosition) {
		// Saved zoom bounds are stored per account. When none are saved, they fall back to values
		// from the map itself.
		float zoom = cameraPosition.h;
		
		float minZoom = AppPreferences
				.getInstance().getFloat("PREF_SAVED_ZOOM_MIN" + getAccountId(),
						map.d());
		float maxZoom = AppPreferences
				.getInstance().getFloat("PREF_SAVED_ZOOM_MAX" + getAccountId(),
						map.c());
		
		// Return to the saved position..
		if (zoom < minZoom) {
			
			double lat = AppPreferences
					.getInstance().getDouble("PREF_SAVED_LAT" + getAccountId(),
							getDefaultLatitude());
			
			double lon = AppPreferences
					.getInstance().getDouble("PREF_SAVED_LON" + getAccountId(),
							getDefaultLongitude());
			
			map.a(CameraUpdateFactory
					.newLatLngZoom(new LatLng(lat, lon), minZoom));
		} else if (zoom > maxZoom && minZoom <= maxZoom) {
			map.a(CameraUpdateFactory
					.newLatLngZoom(cameraPosition.g, maxZoom));
		} else {
			if (J0() && x0() != null) {
				if (AppConfig.isContinuousMarkerUpdate()) {
					onMapUpdate();
				} else {
					// Without continuous updates, only a change of whole zoom level triggers an
					// update. Going from 14.2 to 14.8 does nothing; going from 14.8 to 15.1
					// updates.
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
		final Marker marker = markers.a(id);
		if (marker == null) {
			Marker newMarker = map.addMarker(options);
			markers.c(id, newMarker);
		}
	}
	
	private class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		/**
		 * The refresh after a picture arrives happens only once per adapter. Otherwise every
		 * redraw could start another load and refresh.
		 */
		private boolean firstShow = true;
		/**
		 * One view is reused for every marker's info window and refilled each time.
		 */
		private final View infoView;
		
		InfoWindowAdapter() {
			infoView = c().getLayoutInflater()
					.inflate(R.layout.marker_info_window, null, false);
		}
		
		@Override
		public View a(Marker marker) {
			fillInfoWindow(marker, infoView);
			return infoView;
		}
		
		@Override
		public View b(Marker marker) {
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
					if (!ImageCache.getInstance().contains(url_venue)) {
						final PictureLoader.PictureRequest image_load = PictureLoader.PictureRequest
								.of(image, url_venue);
						image_load.placeholder(DrawableUtils.getIcon(O(),
								DrawableUtils.IconType.VENUE));
						image_load.callback(result -> {
							// Refresh the info window once the picture is there
							if (firstShow) {
								firstShow = false;
								marker.f();
							}
						});
						image_load.start();
					} else {
						final PictureLoader.PictureRequest image_load = PictureLoader.PictureRequest
								.of(image, url_venue);
						image_load.start();
					}
				} else {
					image.setImageDrawable(DrawableUtils
							.getIcon(O(), DrawableUtils.IconType.VENUE));
				}
				title.setText(marker.c());
				
				// An event count takes priority over the item's subtitle. The subtitle line is
				// hidden when there is neither.
				final int eventCount = item.getEventCount(true);
				if (eventCount > 0) {
					String eventString = o0()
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
				image.setImageDrawable(ContextCompat.c(
						Controller.getAppContext(),
						R.drawable.app_icon));
				title.setText(marker.c());
				subtitle.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Returns null unless the marker id has exactly three dash-separated parts, so callers must
	 * handle null.
	 */
	protected MarkerTag parseMarkerTag(Marker marker) {
		MarkerTag markerTag = null;
		final String markerId = marker.b();
		String markerData[] = markerId.split("-");
		if (markerData.length == 3) {
			markerTag = new MarkerTag(markerData[0], markerData[1],
					markerData[2]);
		}
		return markerTag;
	}
	
	@Override
	public void a(Marker marker) {
		final MarkerTag markerTag = parseMarkerTag(marker);
		if (markerTag != null) {
			if (markerTag.markerType == MarkerTag.MarkerType.VENUE) {
				final long venueId = markerTag.venueId;
				LinkedItem item = new LinkedItem(venueId);
				item.open();
			} else if (markerTag.markerType == MarkerTag.MarkerType.USER_PIN) {
				UserPinDialog
						.show(c(), marker, markerTag.venueId,
								map);
			}
		}
	}
	
	/**
	 * Adds a new marker locator
	 */
	protected void addItemMarker(final LinkedItem item) {
		// Markers are only added while the activity is alive and not finishing.
		Activity activity = c();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		
		final LatLng latLng = item.getLatLng();
		final String name = item.name();
		if (latLng != null && !TextUtils.isEmpty(name)) {
			final long id = item.getId();
			
			String url = item.getPinUrl();
			
			// The item's own pin is used first, then its category's pin, then the bundled default
			// pin.
			if (TextUtils.isEmpty(url)) {
				url = new CategoryQuery(item.getCategoryId()).getPinUrl();
			}
			
			if (AdvertisingUtils.isNotBlank(url)) {
				// Load image
				PictureLoader.load(url,
						bitmap -> {
                            // If the pin image fails to load, no marker is added for this item.
                            if (bitmap != null) {
                                addMarkerWithIcon(latLng, name, id, bitmap);
                            }

                        });
			} else {
				// Load default
				Context context = b0();
				if (context != null) {
					Bitmap defaultBitmap = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.pin_default);
					
					addMarkerWithIcon(latLng, name, id, defaultBitmap);
				}
			}
		}
	}
	
	@Override
	public void b(Marker marker) {
	}
	
	@Override
	public void c(Marker marker) {
	}
	
	/**
	 * Deselect the current marker
	 */
	private void deselectMarker() {
		// -1 means no marker is selected.
		if (selectedMarkerId != -1) {
			final Marker currentMarker = markers.a(selectedMarkerId);
			if (currentMarker != null) {
				AdvertisingUtils.runOnUiThread(currentMarker::f);
			}
			selectedMarkerId = -1;
		}
	}
	
	/*
	 * Sets the currently selected marker ID
	 */
	protected void setSelectedMarkerId(long selectedMarkerId) {
		this.selectedMarkerId = selectedMarkerId;
	}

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
        // A map fragment is added only when there is no map yet and the activity is alive. One
        // already in the container is reused.
        if (map == null && AdvertisingUtils.isActivityAlive(c())) {
            if (AdvertisingUtils.hasGoogleMaps(c())) {
                final Fragment mapTest = c().o().a(R.id.mapfragment_layout);
                boolean addMap = true;
                if (mapTest != null && mapTest instanceof MapHostFragment) {
                    addMap = false;
                }
                
                if (addMap) {
                    final MapHostFragment mapFragment = new MapHostFragment();
                    mapFragment.setListener(this);
                    
                    FragmentTransaction transaction = a0().b();
                    transaction.a(R.id.mapfragment_layout,
                            mapFragment);
                    transaction.a();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(c());
                builder.setMessage("This app won't run without Google Maps, which is missing from your device.");
                builder.setPositiveButton("Get Google Maps", (final DialogInterface dialog, int which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id="
                                    + "com.google.android.apps.maps"));

                    // Open the store page and close the screen, since it cannot work without
                    // Google Maps. If no app can handle the link, show a message instead.
                    if (intent.resolveActivity(c().getPackageManager()) != null) {
                        a(intent);
                        c().finish();

                    } else {
                        SnackMessage.create()
                                .text(R.string.playstore_unavailable)
                                .show();
                    }
                });

                builder.setNegativeButton(R.string.cancel,
                        (final DialogInterface dialog, int which) -> c().finish());
                
                builder.create().show();
            }
        }
    }
}
