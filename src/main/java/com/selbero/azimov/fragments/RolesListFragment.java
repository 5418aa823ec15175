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
import com.selbero.azimov.objecttype.PaneType;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.view.emptyview.EmptyView;

import i.a.e0.c.a;
import i.a.h0.g_2;

import lib.core.data.log.DebugLog;
import lib.core.data.roles.Role;
import lib.core.data.roles.RolesRepository;

import java.util.List;

public class RolesListFragment extends ScreenInfoFragment {

    private EmptyView emptyView;

    private RecyclerView rolesList;

    private RolesAdapter rolesAdapter;

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }

    @Override
    public void Q0() {
        super.Q0();
        // Roles are fetched again every time Q0 runs, not only once.
        loadRoles();
    }

    @Override
    public void L0() {
        super.L0();
    }

    @Override
    public PaneType getPaneType() {
        return PaneType.MASTER;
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
        // Uses the application context, so the layout manager holds no reference to the activity.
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
    public boolean b(MenuItem item) {
        boolean result;
        if (R.id.menu_item_link_badge == item.getItemId()) {
            // Only the link-badge item is handled here; all other items go to super.b.
            AppSettings.getInstance().linkBadge((Activity) c(), (BooleanCallback) new LinkBadgeCallback());
            result = true;
        } else {
            result = super.b(item);
        }
        return result;
    }

    public void loadRoles() {
        RolesRepository rolesRepository = new RolesRepository(UserData.getInstance().getUserId());

        // Errors only log the message, so the list and empty view keep their previous state.
        rolesRepository
                .getRoles()
                .m()
                .b(i.a.o0.a.b())
                .a(a.a())
                .a((g_2<List<Role>>) this::showRoles, e -> DebugLog.error("RolesList_Fragment", e.getMessage()));
    }

    private void showRoles(List<Role> roles) {
        // An empty list hides the list and shows the empty view. The adapter receives the roles in
        // both cases.
        if (roles.isEmpty()) {
            emptyView.setState(0);
            rolesList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            rolesList.setVisibility(View.VISIBLE);
        }
        rolesAdapter.setRoles(roles);
    }

}
