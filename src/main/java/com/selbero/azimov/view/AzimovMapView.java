/*
 * Google MapView that listens on the app's EventBus while attached to a window and asks for a new
 * layout each time a CounterHolder event is posted. Registration is paired with attach and detach,
 * so the bus holds the view only while it is on screen.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.selbero.azimov.events.CounterHolder;
import com.selbero.azimov.model.bus.EventBus;

import com.squareup.otto.Subscribe;

/**
 * Map view to handle scroll and resume
 * 
 */
public class AzimovMapView extends MapView {

    public AzimovMapView(Context context) {
        super(context);
    }

    public AzimovMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AzimovMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AzimovMapView(Context context, GoogleMapOptions options) {
        super(context, options);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers before the base class attaches, so events posted while the map attaches are
        // already received.
        EventBus.register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach keeps the bus from holding and calling a view that is no longer
        // in a window.
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * relayout when scrolled
     * 
     */
    @Subscribe
    public void onScrollChanged(CounterHolder holder) {
        // The event's content is not used; any CounterHolder posting just triggers a layout pass.
        requestLayout();
    }

}
