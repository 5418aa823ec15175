/*
 * Shows the current user's roles in a vertical RecyclerView, or an empty view when there are none.
 * Each onResume builds a RolesRepository for the user id from UserData and subscribes to its roles
 * on an IO thread, with results delivered to showRoles on the main thread; errors are only logged.
 * One Disposable field holds the running subscription, which is disposed before a new load starts
 * and on pause. The options menu offers a badge-linking action through AppSettings.
 */
package com.selbero.azimov.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.adapters.RolesAdapter;
import com.selbero.azimov.callback.LinkBadgeCallback;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.model.user.UserData;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.view.emptyview.EmptyView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.selbero.azimov.util.Logger;
import core.user.User.Role;
import lib.core.data.roles.RolesRepository;

import java.util.List;

public class RolesListFragment extends BaseLifecycleFragment {

    private EmptyView emptyView;

    private RecyclerView rolesList;

    private RolesAdapter rolesAdapter;

    /**
     * Holds the subscription from the latest loadRoles call, or null after onPause; at most one
     * load runs at a time.
     */
    private Disposable rolesDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Roles are fetched again every time onResume runs, not only once.
        loadRoles();
    }

    @Override
    public void onPause() {
        // Disposing here keeps a pending result from reaching showRoles while the fragment is
        // paused.
        if (rolesDisposable != null) {
            rolesDisposable.dispose();
            rolesDisposable = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.MASTER;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_roles, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rolesList = view.findViewById(R.id.rv_roles);
        emptyView = view.findViewById(R.id.ev_empty);
        rolesAdapter = new RolesAdapter();
        rolesList.setLayoutManager(new LinearLayoutManager(Controller.getAppContext(), LinearLayoutManager.VERTICAL, false));
        rolesList.setAdapter(rolesAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clear any existing options
        menu.clear();
        inflater.inflate(R.menu.menu_roles_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the link-badge item is handled here; any other item goes to the superclass, and its
        // result is returned.
        if (R.id.menu_item_link_badge == item.getItemId()) {
            AppSettings.getInstance().linkBadge((Activity) getActivity(), (BooleanCallback) new LinkBadgeCallback());
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void loadRoles() {
        RolesRepository rolesRepository = new RolesRepository(UserData.getInstance().getUserId());

        // Disposing the earlier subscription keeps an older result from overwriting a newer one,
        // since loadRoles is public and may be called while a load is still pending.
        if (rolesDisposable != null) {
            rolesDisposable.dispose();
        }
        // The repository call runs on the IO scheduler and showRoles on the main thread because it
        // touches views; an error only logs its message and leaves the list as it was.
        rolesDisposable = rolesRepository
                .getRoles()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List<Role>>) this::showRoles, e -> Logger.error("RolesList_Fragment", e.getMessage()));
    }

    /**
     * Relies on the views and adapter created in onViewCreated.
     */
    private void showRoles(List<Role> roles) {
        if (roles.isEmpty()) {
            emptyView.setState(0);
            rolesList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            rolesList.setVisibility(View.VISIBLE);
        }
        // The adapter receives the list in both branches, including an empty one.
        rolesAdapter.setRoles(roles);
    }

}
