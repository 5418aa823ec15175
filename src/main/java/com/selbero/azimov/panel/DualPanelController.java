/*
 * Routes navigation requests for an activity that can show a master pane and a slave pane side by
 * side. The constructor fixes single or dual mode once. open() then sends each path to another
 * activity by intent, into the slave frame when dual, or nowhere. On first creation, onPostCreate
 * resolves the pending or home path through the PathResolver off the UI thread and commits the
 * resulting fragment into the master frame. Back presses go to the right fragment in dual mode, or
 * to the back stack in single mode, and only then to the left fragment; onResume and onPause
 * register and unregister the controller on the event bus.
 */
package com.selbero.azimov.panel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.analytics.navigation.FragmentReplacer;
import com.selbero.azimov.contract.FragmentHost;
import com.selbero.azimov.contract.LifecycleDispatcher;
import com.selbero.azimov.contract.ResultLifecycle;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.objecttype.SidePanel;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;

import app.core.platform.menu.MenuComponent;
import app.core.platform.menu.data.MenuData;
import core.product.Product;
import app.core.routing.PathResolver;
import app.core.routing.result.ServiceResult;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages the master and slave panes of a dual panel activity.
 */
public class DualPanelController implements ResultLifecycle {

    /**
     * Shared by every commit, back stack check and frame lookup below, so it must be the manager
     * that owns R.id.frame_master and R.id.frame_slave.
     */
    private FragmentManager fragmentManager;

    /**
     * The panel mode of the app display.
     */
    private enum PanelMode {
        //The dual pane mode of app display
        dual,

        //The single pane mode of app display
        single
    }

    //Reference to the activity implementing the FragmentHost interface
    private FragmentHost navigator;
    /**
     * Starts as single and is set only by updatePanelMode, which only the constructor calls, so a
     * later configuration change does not alter it here.
     */
    private PanelMode panelMode = PanelMode.single;

    public DualPanelController(FragmentHost navigator, FragmentManager fragmentManager) {
        this.navigator = navigator;
        this.fragmentManager = fragmentManager;
        // Runs in the constructor so that isDualPane is settled before open, onBackPressed or
        // onPostCreate read it.
        updatePanelMode();
    }

    /**
     * Update the title
     *
     * @param fragment fragment to update.
     */
    private void updateTitle(Fragment fragment) {
        // The title is read on the background executor and applied through runOnUiThread; a
        // fragment that is not a ScreenHost gets an empty title.
        BackgroundExecutor.getInstance().execute(() -> {
            CharSequence title = (fragment instanceof ScreenHost)
                    ? ((ScreenHost) fragment).getTitle() : "";

            AdvertisingUtils.runOnUiThread(() -> navigator.setTitle(title));
        });
    }

    /**
     * Starts a new DualPanelActivity carrying the path's navigation and menu item serial.
     * setLeaving(true) runs before the null path check, so the flag is set even when no activity
     * is started.
     */
    private void openActivityForPath(FragmentReplacer fragment) {
        navigator.setLeaving(true);

        Activity activity = navigator.getHostActivity();

        MessageArguments arguments = fragment.getPath();
        if (arguments == null) {
            return;
        }

        // Only a serial above zero counts as a menu item request: serial 3 gives true, while 0 or
        // -1 give false.
        boolean isNewServiceRequest = arguments.getMenuItemSerial() > 0;

        Intent intent = new Intent(activity, DualPanelActivity.class);
        intent.putExtra("navigation", arguments.getNavigation());
        intent.putExtra("menu_item_serial", arguments.getMenuItemSerial());

        //Is the current navigation a menu item?
        FragmentReplacer current = navigator.getPendingNavigation();
        // The pending navigation counts as a menu item at serial zero or above, so 0 is a menu
        // item here but not a new request above.
        boolean topMenuItem = false;
        if (current != null && current.getPath() != null) {
            topMenuItem = current.getPath().getMenuItemSerial() >= 0;
        }

        // A new task is started only when a menu item is opened from a screen that is not one:
        // serial 5 with a pending serial of -1 clears the task, while a pending serial of 0 pushes
        // normally.
        final boolean startNewTask;
        if (isNewServiceRequest && !topMenuItem) {
            startNewTask = true;
        } else {
            startNewTask = false;
        }

        if (startNewTask) {
            // setFlags replaces any flags already on the intent; the NO_HISTORY flag below is
            // added with addFlags so that it keeps these.
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // A replacer that is not ready opens an activity that is dropped from history once the
        // user leaves it.
        if (!fragment.isReady()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }

        activity.startActivity(intent);
        // Unregisters from the bus after the hand-off; onActivityResult registers again.
        notifyPanelChanged();
    }

    /**
     * Used only in dual mode. A right fragment that is not a ScreenHost gives false. If it
     * declines the back press while the slave is shown and the back stack is empty, the slave pane
     * is hidden, the master returns to INDEPENDENT, and the press counts as handled.
     */
    private boolean isRightPanelHandled() {
        final boolean handled;
        Fragment right = navigator.getFragment(SidePanel.right);

        //If the fragment implements ScreenHost, let it handle the back press
        if (right instanceof ScreenHost) {
            handled = ((ScreenHost) right).onBackPressed();

            if (!handled) {
                // Collapses the slave pane only when no back stack entry is left to pop.
                if (navigator.isSlaveShown() && fragmentManager.getBackStackEntryCount() == 0) {
                    //Hide the slave pane
                    navigator.setSlaveShown(false);

                    setFragmentSide(fragmentManager.findFragmentById(R.id.frame_master),
                            ScreenType.INDEPENDENT);

                    return true;
                }
            }
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Any error from getPendingPath becomes an empty path. The chain runs on the computation
     * scheduler, and its disposable is dropped, which is why CheckResult is suppressed.
     */
    @SuppressLint("CheckResult")
    private void resolveInitialPath() {
        getPendingPath().onErrorReturnItem(new FragmentReplacer(new MessageArguments("")))
                .subscribeOn(Schedulers.computation()).subscribe((FragmentReplacer initialFragment) -> {
            //If no path, resolve an empty one
            MessageArguments path = (initialFragment.getPath() != null)
                    ? initialFragment.getPath() : new MessageArguments("");

            final Map<String, Object> context = new HashMap<>();
            // Passed as a WeakReference so that the resolver's context does not keep the activity
            // alive.
            context.put("currentActivity", new WeakReference<>(navigator.getCurrentActivity()));

            Product.getInstance().getComponent(PathResolver.class).resolve(path.toPath(true),
                            context,
                            result -> {
                                Fragment fragment;
                                MessageArguments resolvedPath;

                                //If success - take the fragment and raw path of the result
                                if (result.getStatus() ==
                                        ServiceResult.Status.SUCCESS) {
                                    // On success, the fragment and raw path come from the result
                                    // data; a missing rawPath becomes an empty path.
                                    fragment = (Fragment) result.getData().get("fragment");

                                    Object rawPath = result.getData().get("rawPath");
                                    resolvedPath = (rawPath != null)
                                            ? new MessageArguments(Uri.parse(
                                            rawPath.toString()))
                                            : new MessageArguments("");
                                } else {
                                    // On failure, the initial replacer's own fragment and path are
                                    // used unchanged.
                                    fragment = initialFragment.getFragment();
                                    resolvedPath = initialFragment.getPath();
                                }

                                //Update UI
                                if (fragment != null) {
                                    MessageArguments arguments = resolvedPath;
                                    Fragment shownFragment = fragment;
                                    // The master commit runs on the UI thread, because this
                                    // callback is reached from the computation scheduler. A null
                                    // fragment shows nothing.
                                    AdvertisingUtils.runOnUiThread(
                                            () -> showMasterFragment(arguments, shownFragment));
                                }
                                return null;
                            }
                    );
        });
    }

    /**
     * Uses the navigator's pending navigation when there is one. Otherwise it takes the first home
     * item emitted by the menu stream as a path from its URI; if the stream completes with no home
     * item, first() emits the empty-path default.
     */
    private Single<FragmentReplacer> getPendingPath() {
        FragmentReplacer replacer = navigator.getPendingNavigation();
        if (replacer == null) {
            return Product.getInstance().getComponent(MenuComponent.class).getMenuRepository().observeMenu().flatMapMaybe(MenuData::homeItem).map(resolver -> new FragmentReplacer(
                    new MessageArguments(resolver.getUri())
            )).first(new FragmentReplacer(
                    new MessageArguments(
                    ""
            )));
        }

        return Single.just(replacer);
    }

    /**
     * Dual requires both conditions: an activity that supports dual pane running on a phone stays
     * single.
     */
    private void updatePanelMode() {
        if (navigator.supportsDualPane() && AdvertisingUtils
                .isTablet()) {
            panelMode = PanelMode.dual;
        } else {
            panelMode = PanelMode.single;
        }
    }

    /**
     * Only unregisters from the bus; it is called on pause and after another activity has been
     * started.
     */
    private void notifyPanelChanged() {
        EventBus.unregister(this);
    }

    @Override
    public void onResume() {
        EventBus.register(this);
    }

    @Override
    public void onPause() {
        notifyPanelChanged();
    }

    /**
     * Check for two pane mode.
     *
     * @return true if two pane.
     */
    @Override
    public boolean isDualPane() {
        return panelMode.equals(PanelMode.dual);
    }

    /**
     * Commits into the slave frame only in dual mode and only when the left fragment is not
     * already a SLAVE; every other case opens a new activity. For example, on a tablet with a
     * MASTER on the left the fragment goes to the slave frame, while with a SLAVE on the left it
     * opens a new activity.
     */
    private void openInMasterOrSlave(FragmentReplacer fragmentReplacer) {
        //Open in the slave pane unless the left fragment already is the slave
        final Fragment left = navigator.getFragment(SidePanel.left);
        boolean leftHandled = (left instanceof ScreenHost)
                &&
                (((ScreenHost) left)
                        .getScreenType()
                        == ScreenType.SLAVE);

        final boolean shouldOpenAsSlave = !leftHandled && isDualPane();

        if (shouldOpenAsSlave) {
            //Without a fragment the request cannot be processed.
            Fragment fragment = fragmentReplacer.getFragment();
            // With no fragment, the method returns before changing any pane state.
            if (fragment == null) {
                return;
            }

            // Recorded in the fragment's arguments so that the fragment can read its role.
            setSideArgument(fragment, "slave");

            // Read before setSlaveShown(true), so it tells whether the slave pane was already
            // visible. A back stack entry is made only for a replacement within a visible slave
            // with transitions enabled.
            boolean doublePane = navigator.isSlaveShown();
            commitFragment(fragment, R.id.frame_slave,
                    (doublePane
                            && fragmentReplacer.isTransitionEnabled()));

            //Update the dual-pane state
            navigator.setSlaveShown(true);
            navigator.setCurrentScreen(fragmentReplacer.getPath(),
                    fragment.getClass().getSimpleName());

            // Roles are assigned only when the slave first appears: the new fragment becomes SLAVE
            // and the master frame's fragment becomes MASTER.
            if (!doublePane) {
                setFragmentSide(fragment, ScreenType.SLAVE);

                setFragmentSide(fragmentManager.findFragmentById(R.id.frame_master),
                        ScreenType.MASTER);
            }
        } else {
            openActivityForPath(fragmentReplacer);
        }
    }

    /**
     * Open the given navigation.
     *
     * @param replacer the navigation to open.
     */
    @Override
    public void open(FragmentReplacer replacer) {
        // The navigator is told before openPath, even when openPath later returns early on saved
        // state or a null path.
        navigator.onNavigationStarted();
        openPath(replacer);
    }

    /**
     * A left fragment that is not a ScreenHost, or none at all, gives false.
     */
    private boolean isLeftFragmentHandled() {
        Fragment left = navigator.getFragment(
                SidePanel.left);
        //If the fragment implements ScreenHost
        return (left instanceof ScreenHost)
                ? ((ScreenHost) left)
                .onBackPressed() : false;
    }

    @Override
    public void onActivityResult(int requestCode,
            int resultCode,
            Intent data) {
        // Registers again after returning from an activity, because openActivityForPath
        // unregistered this controller.
        EventBus.register(this);
    }

    /**
     * Lifecycle method
     *
     * @return true if the back press was handled.
     */
    @Override
    public boolean onBackPressed() {
        // In single mode the press pops the back stack if it has entries. For example, 2 entries
        // pop one and return true, while 0 entries fall through to the left fragment.
        boolean handled;
        if(isDualPane()){
            handled = isRightPanelHandled();
        } else {
            handled = fragmentManager.getBackStackEntryCount() > 0;
            if (handled) {
                fragmentManager.popBackStack();
            }
        }

        if (!handled){
            handled = isLeftFragmentHandled();
        }

        return handled;
    }

    /**
     * Push the fragment to the master pane
     *
     * @param fragment fragment to push.
     */
    private void showMasterFragment(MessageArguments updatedPath,
            Fragment fragment) {
        // A commit after the state is saved would throw, so the master is not replaced at all in
        // that case.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        setSideArgument(fragment, "master");

        // Master replacements never add a back stack entry, so back presses pop only slave
        // changes.
        commitFragment(fragment, R.id.frame_master, false);

        updateTitle(fragment);

        //Update dual-pane state
        if (navigator != null) {
            navigator.setCurrentScreen(updatedPath,
                    fragment.getClass().getSimpleName());
        }
    }

    /**
     * Open the path of the given navigation.
     */
    private void openPath(FragmentReplacer replacer) {
        // Navigation is dropped while the state is saved, rather than being queued.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        Context context = Controller.getContext();

        MessageArguments path = replacer.getPath();

        if (path == null) {
            return;
        }

        Logger.debug(
                "DualPanelControllerImpl",
                "Opening path " + path.toString());

        if (path.opensActivity()) {
            // The activity class is looked up by name; when the lookup gives null, nothing is
            // started.
            Class<?> activity = AdvertisingUtils.getActivityClass(path.getActivityName());
            if (activity != null) {
                Intent intent = new Intent(context,
                        activity);
                // NEW_TASK lets startActivity run from a Context that is not an Activity.
                intent.addFlags(
                        Intent
                                .FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            // SLAVE goes to openInMasterOrSlave, MASTER and INDEPENDENT always open a new
            // activity, and any other screen type is ignored.
            switch (replacer.getScreenType()) {
                case SLAVE:
                    openInMasterOrSlave(replacer);
                    break;

                case MASTER:
                case INDEPENDENT:
                    openActivityForPath(replacer);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Set the argument in the fragments that defines the role it's playing.
     *
     * @param fragment the fragment to set argument.
     * @param side     the value for side.
     */
    private void setSideArgument(Fragment fragment, String side) {
        // Existing arguments are reused, so the keys already set on the fragment survive and only
        // "side" is overwritten.
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }

        arguments.putString("side", side);

        fragment.setArguments(arguments);
    }

    /**
     * Restores the pane state, or resolves the initial path on first creation.
     *
     * @param savedInstanceState the saved state, null on first creation.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // On recreation the FragmentManager restores the fragments, so no path is resolved. In
        // dual mode, a non-empty back stack means the slave pane was showing.
        if (savedInstanceState != null) {
            if (isDualPane() && fragmentManager.getBackStackEntryCount()
                    > 0) {
                navigator.setSlaveShown(true);
            }

            return;
        }

        resolveInitialPath();
    }

    private void commitFragment(Fragment fragment,
            int containerId,
            boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added with an empty tag, so later lookups go by container id, as
        // findFragmentById does.
        transaction.replace(containerId,
                fragment, "");

        if (addToBackStack) {
            transaction.addToBackStack((String) null);
        }

        // When the state is already saved, the commit goes through but can be lost if the activity
        // is recreated; a plain commit would throw instead.
        if (fragmentManager.isStateSaved()){
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    /**
     * A fragment that is not a ScreenHost, or null, is ignored.
     */
    private void setFragmentSide(Fragment fragment, ScreenType role) {
        if (fragment instanceof ScreenHost) {
            ((ScreenHost) fragment).setScreenType(role);
        }
    }

    /**
     * Lifecycle method.
     *
     * @param savedInstanceState the saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lifecycle methods below only forward this controller to the LifecycleDispatcher,
        // which does any work they need.
        LifecycleDispatcher.onCreate(this, savedInstanceState);
    }

    /**
     * Lifecycle method.
     *
     * @param outState the bundle to save state.
     */
    @Override
    public void onSave(Bundle outState) {
        LifecycleDispatcher.onSaveInstanceState(this, outState);
    }

    /**
     * Lifecycle method.
     */
    @Override
    public void onDestroy() {
        LifecycleDispatcher.onDestroy(this);
    }

    /**
     * Lifecycle method.
     *
     * @param savedInstanceState the saved state.
     */
    @Override
    public void onRestore(Bundle savedInstanceState) {
        LifecycleDispatcher.onRestoreInstanceState(this, savedInstanceState);
    }

    /**
     * Lifecycle method.
     */
    @Override
    public void onStart() {
        LifecycleDispatcher.onStart(this);
    }

    /**
     * Lifecycle method.
     */
    @Override
    public void onStop() {
        LifecycleDispatcher.onStop(this);
    }

    /**
     * Lifecycle method.
     */
    @Override
    public void onRestart() {
        LifecycleDispatcher.onRestart(this);
    }
}
