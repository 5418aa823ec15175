/*
 * Passes this fragment's lifecycle on to attached LifecycleCallbacks observers, and implements
 * ScreenHost on their behalf. Observers are held as weak references in a copy-on-write list.
 * addObserver appends one and calls its onCreate at once, each lifecycle override calls
 * dispatchLifecycle, and a dispatch prunes references whose targets were collected. The screen
 * counts as busy when any live observer is busy. Navigation is parsed once from the "navigation"
 * argument and cached, and it drives both the title and the options menu served by the Product
 * menu handler. Event bus subscription is opt-in through enableEventBus and follows onStart and
 * onStop.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.LifecycleCallbacks;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.util.FragmentRegistry;

import core.product.Product;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseLifecycleFragment extends Fragment implements ScreenHost {

    /**
     * Weak references let observers be garbage-collected without explicit removal. The
     * copy-on-write list lets a dispatch iterate over a snapshot while callbacks add new
     * observers.
     */
    private List<WeakReference<LifecycleCallbacks>> observers = new CopyOnWriteArrayList<WeakReference<LifecycleCallbacks>>();
    private MessageArguments navigation = null;
    /**
     * Set only by enableEventBus and read in onStart and onStop, so it must be set before a start
     * for that start to subscribe.
     */
    private boolean eventBusRegistered;

    @Override
    public Fragment getOwnerFragment() {
        return null;
    }

    /**
     * A subclass returns false to stay out of FragmentRegistry, which onActivityCreated otherwise
     * joins.
     */
    protected boolean shouldAutoRegister() {
        return true;
    }

    @Override
    public Context getAppContext() {
        return Controller.getContext();
    }

    @Override
    public void onDestroy() {
        // Observers receive destroy before the list is emptied. After that this fragment holds no
        // references to them.
        dispatchLifecycle(null, LifecycleCallbacks.LifecycleEvent.destroy );
        observers.clear();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Observers hear pause before the framework pauses the fragment. In onResume, by contrast,
        // they hear resume only after super.onResume.
        dispatchLifecycle(null, LifecycleCallbacks.LifecycleEvent.pause);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchLifecycle(null, LifecycleCallbacks.LifecycleEvent.resume);
    }

    @Override
    public void onStart() {
        // Paired with the unsubscribe in onStop, so bus delivery is limited to the span between
        // start and stop.
        if ( eventBusRegistered )
            EventBus.subscribe(this);
        super.onStart();
        dispatchLifecycle(null, LifecycleCallbacks.LifecycleEvent.start);
    }

    @Override
    public void onStop() {
        if ( eventBusRegistered )
            EventBus.unsubscribe(this);
        dispatchLifecycle(null, LifecycleCallbacks.LifecycleEvent.stop);
        super.onStop();
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.INDEPENDENT;
    }

    @Override
    public void setScreenType(
            ScreenType screenType) {}

    @Override
    public boolean isBusy() {
        // Stops at the first live observer that reports busy. Cleared references are skipped here
        // but not pruned.
        boolean busy = false;
        for( WeakReference<LifecycleCallbacks> o: observers ) {
            LifecycleCallbacks cb = o.get();
            if ( null != cb && cb.isBusy() ) {
                busy = true;
                break;
            }
        }
        return busy;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu items depend on the navigation target, which is null when there is no
        // "navigation" argument.
        Product.getInstance().getMenuHandler().addMenuItems( getNavigation(), menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Product handler sees the item first. The default fragment handling runs only when
        // that handler returns false.
        return Product.getInstance().getMenuHandler().onMenuItemSelected( getNavigation(), item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Observers write into outState before super saves the fragment's own state.
        dispatchLifecycle(outState, LifecycleCallbacks.LifecycleEvent.save );
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Observers read savedInstanceState, which is null on a first creation, before super
        // restores the view state.
        dispatchLifecycle(savedInstanceState, LifecycleCallbacks.LifecycleEvent.restore );
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public MessageArguments getNavigation() {
        // Caches the first successful parse. While no Uri is found, the field stays null and the
        // arguments are read again on every call.
        if ( null == navigation ) {
            // Create the navigation request from arguments
            Bundle args = getArguments();
            if (args != null) {
                Uri uri = args.getParcelable("navigation");
                if ( null != uri )
                    navigation = new MessageArguments(uri);
            }
        }
        return navigation;
    }

    @Override
    public CharSequence getTitle() {
        MessageArguments args = getNavigation();
        return null != args ? args.getTitle() : null;
    }

    /**
     * Provides the host activity's support action bar.
     * @return The action bar, or null when there is no host activity
     */
    protected androidx.appcompat.app.ActionBar getSupportActionBar() {
        androidx.fragment.app.FragmentActivity act = getActivity();
        // Precondition: the host activity must be an AppCompatActivity, otherwise the cast throws
        // ClassCastException.
        return act == null? null: ((androidx.appcompat.app.AppCompatActivity) act).getSupportActionBar();
    }

    /**
     * Indicates whether the arguments place this fragment on the "slave" side.
     */
    protected final boolean isSlaveSide() {
        boolean isSlave = false;
        Bundle args = getArguments();
        if ( null != args ) {
            String side = args.getString( "side" );
            // Any other value or a missing key gives false. The match is case-sensitive, so
            // "Slave" does not count.
            if ( !TextUtils.isEmpty( side ) && side.equals( "slave" ) )
                isSlave = true;
        }
        return isSlave;
    }

    /**
     * Subscribes this fragment to the event bus when it starts and unsubscribes it when it stops.
     */
    protected void enableEventBus() {
        eventBusRegistered = true;
    }

    /**
     * Dispatches a lifecycle event to the registered callbacks and drops cleared references.
     */
    protected void dispatchLifecycle( Bundle bundle, LifecycleCallbacks.LifecycleEvent event ) {

        // Call through to all of the callbacks
        List<WeakReference<LifecycleCallbacks>> remove = new ArrayList<WeakReference<LifecycleCallbacks>>();
        // CopyOnWriteArrayList iterators do not support remove. Cleared references are therefore
        // gathered first and removed in one call after the loop.
        Iterator<WeakReference<LifecycleCallbacks>> iter = observers.iterator();
        while (iter.hasNext() ) {
            WeakReference<LifecycleCallbacks> next = iter.next();
            LifecycleCallbacks callback = next.get();
            if ( null != callback ) {
                switch (event) {
                    case create:
                        callback.onCreate( bundle );
                        break;

                    case save:
                        callback.onSave(bundle);
                        break;

                    case restore:
                        callback.onRestore( bundle );
                        break;

                    case start:
                        callback.onStart();
                        break;

                    case stop:
                        callback.onStop();
                        break;

                    case destroy:
                        callback.onDestroy();
                        break;

                    case resume:
                        callback.onResume();
                        break;

                    case pause:
                        callback.onPause();
                        break;
                }
            } else {
                // A cleared reference means the observer was garbage-collected, so it is queued
                // for removal.
                remove.add( next );
            }
        }
        observers.removeAll( remove );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once the host activity exists, so the registry receives a fragment that is already
        // attached.
        if ( shouldAutoRegister() )
            FragmentRegistry.register( this );
    }

    public void addObserver( LifecycleCallbacks callback, Bundle bundle ) {
        // Registers the callback and immediately dispatches its create event with the given state.
        observers.add(new WeakReference<LifecycleCallbacks>(callback));
        // Afterwards the callback is held only weakly. The caller must keep a strong reference, or
        // the observer can be dropped and stop receiving events.
        callback.onCreate( bundle );
    }

    public void addObserver( LifecycleCallbacks callback ) {
        // Same as the two-argument form without state, so the observer's onCreate receives null.
        addObserver( callback, null );
    }
}
