package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.LifecycleCallbacks;
import com.selbero.azimov.contract.LifecycleDispatcher;
import com.selbero.azimov.contract.MarginAware;
import com.selbero.azimov.contract.Selectable;
import com.selbero.azimov.fragments.LoginPlaceholderFragment;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.objecttype.ObjectType;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.AttendeeService;

import com.squareup.otto.Subscribe;

/**
 * Hosts a fragment inside a FrameLayout. The fragment from createFragment is shown only when auth
 * and attendee support are on and the stored attendee is valid; otherwise a login placeholder is
 * shown.
 */
public abstract class FragmentSection extends BaseDetailsSection implements LifecycleCallbacks, MarginAware {

    /**
     * The current fragment
     */
    private Fragment currentFragment;

    /**
     * The top margin of the container
     */
    protected int topMargin;

    /**
     * Constructor that re-assigns the column index
     *
     * @param cursor The cursor with the section data
     * @param host   The host
     */
    public FragmentSection(Cursor cursor, BottomBarHost host, DataObject dataObject) {
        super(cursor, host, dataObject);
    }

    @Override
    public void onPause() {
        EventBus.unregister(this);
    }

    /**
     * Checks and shows the correct fragment based on whether attendee support is enabled and whether
     * the current attendee is valid.
     *
     * @param checkFragmentExists true to check if the destination fragment is in side the activity,
     *                            and otherwise ignore the call
     */
    protected void showFragment(boolean checkFragmentExists) {
        boolean authEnabled = AppSettings.getInstance().isAuthEnabled();
        boolean isAttendeeValid = AppSettings.getInstance().isAttendeeEnabled();

        // build the arguments
        final Bundle arguments = new Bundle();
        Fragment newFragment;

        // logic for when attendee support is required
        if (authEnabled && isAttendeeValid && new Attendee(AppSettings.getInstance().getAttendeeData()).isValid()) {
            newFragment = createFragment();
            // The created fragment receives the session id of sectionData under
            // "details_session_id".
            arguments.putString("details_session_id", AttendeeService.getSessionId(sectionData));
        } else {
            // build the placeholder
            newFragment = new LoginPlaceholderFragment();
            // The placeholder is given the subclass title and icon.
            arguments.putString("KEY_TITLE", getTitle());
            arguments.putInt("KEY_PICTURE_RES_ID", getIconResId());
        }

        // set the arguments
        newFragment.setArguments(arguments);
        replaceFragment(newFragment, checkFragmentExists);
    }

    @Override
    protected View buildView(ViewGroup container) {
        // build a simple frame layout to host our fragment
        FrameLayout layout = new FrameLayout(container.getContext());
        // topMargin is read here, so setTopMargin must be called before createView.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // add the top margin
        params.setMargins(0, topMargin, 0, 0);

        layout.setLayoutParams(params);
        // The container uses getLayoutId, which replaceFragment also uses to find it and as the
        // replace target.
        layout.setId(getLayoutId());

        return layout;
    }

    @Override
    public void onRestart() {
        EventBus.register(this);
    }

    /**
     * Handles when the dB needs an update
     *
     * @param event The dB download event
     */
    @Subscribe
    protected void onAttendeeDbDownload(AppSettings.DbDownloadEvent event) {
        // Bus events pass true, so nothing is replaced while the container is not in the activity.
        showFragment(true);
    }

    /**
     * Handles an attendee login event
     *
     * @param event The event that describes the login
     */
    @Subscribe
    protected void onAttendeeLogin(AttendeeApi.OnAttendeeLogin event) {
        showFragment(true);
    }

    @Override
    public String getSummary() {
        int count = AttendeeService.getInstance().countFor(sectionData, getDetailType());
        // A count of 3 gives "(3)"; zero or less gives "".
        return count > 0 ? "(" + count + ")" : "";
    }

    @Override
    public void onSectionHidden() {
        // Passes false, so the replacement goes ahead without looking for the container.
        showFragment(false);
    }

    /**
     * Replaces a fragment with another
     *
     * @param newFragment         The new fragment to play
     * @param checkFragmentExists true to check if the destination fragment is in side the activity,
     *                            and otherwise ignore the call
     */
    private void replaceFragment(Fragment newFragment, boolean checkFragmentExists) {
        FragmentActivity a = getActivity();

        // if no activity or no fragment, exit the method
        if (a == null || newFragment == null) {
            return;
        }

        // check equality inside if we have a current fragment
        if (currentFragment != null) {
            // Fragments are compared by class name. Replacing one instance with another of the
            // same class is a no-op, while switching between the placeholder and the real fragment
            // proceeds.
            String newTag = newFragment.getClass().getName();
            String currentTag = currentFragment.getClass().getName();

            // if the same, return
            if (newTag.equals(currentTag)) {
                return;
            }
        }

        // check if the fragment exists in side the activity, and in this case
        // exit the method
        if (checkFragmentExists) {
            if (a.findViewById(getLayoutId()) == null) {
                return;
            }
        }

        // set the current fragment
        currentFragment = newFragment;

        // start the transaction
        FragmentTransaction fragmentTransaction = a.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(getLayoutId(), newFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle bundle) {
        EventBus.register(this);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the current fragment passes the check, is Selectable, and
        // consumes the back press.
        if (currentFragment != null && currentFragment.isAdded()) {
            Fragment child = currentFragment;

            if (child instanceof Selectable) {
                return ((Selectable) child).handleBackPressed();
            }
        }

        return false;
    }

    @Override
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    @Override
    public boolean isDividerEnabled() {
        return false;
    }

    @Override
    public boolean usesFragment() {
        return true;
    }

    @Override
    public boolean isViewBased() {
        return false;
    }

    /**
     * Subclasses must implement this method to create the fragment
     *
     * @return The fragment to show
     */
    protected abstract Fragment createFragment();

    /**
     * Subclasses must provide the the item type here
     *
     * @return The item type of this object
     */
    protected abstract ObjectType getDetailType();

    /**
     * Provides the icon for this section
     *
     * @return The icon to use
     */
    protected abstract int getIconResId();

    /**
     * Provides the title for this section
     *
     * @return The title to use
     */
    protected abstract String getTitle();

    /**
     * Provides the layout res id for this section
     *
     * @return The layout id to use
     */
    protected abstract int getLayoutId();

    /**
     * LIFECYCLE CALLBACKS
     */

    @Override
    public void onSave(Bundle outState) {
        LifecycleDispatcher.onSave(this, outState);
    }

    @Override
    public void onStart() {
        LifecycleDispatcher.onStart(this);
    }

    @Override
    public void onRestore(Bundle state) {
        LifecycleDispatcher.onRestore(this, state);
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.onResume(this);
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        LifecycleDispatcher.onStop(this);
    }

    @Override
    public void onDestroy() {
        LifecycleDispatcher.onDestroy(this);
        EventBus.unregister(this);
    }

    /**
     * END LIFECYCLE CALLBACKS
     */
}
