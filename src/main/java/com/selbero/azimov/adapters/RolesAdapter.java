/*
 * A RecyclerView adapter that lists role names, one per row, using the platform's single-line list
 * item layout. setRoles copies the given roles into the adapter's own list and redraws every row.
 */
package com.selbero.azimov.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.user.User.Role;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the user's roles: each role's name.
 */
public class RolesAdapter extends RecyclerView.Adapter<RolesAdapter.RoleHolder> {

    private final List<Role> roles = new ArrayList<>();

    /** Shows these roles in place of the ones shown before. */
    public void setRoles(List<Role> roles) {
        this.roles.clear();
        // The list passed in must not be null, because addAll throws on null. Its elements are
        // copied here, so later changes to the caller's list are not shown.
        this.roles.addAll(roles);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RoleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoleHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RoleHolder holder, int position) {
        holder.name.setText(roles.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return roles.size();
    }

    static class RoleHolder extends RecyclerView.ViewHolder {
        final TextView name;

        RoleHolder(View view) {
            super(view);
            // text1 is the one TextView in the simple_list_item_1 layout.
            name = view.findViewById(android.R.id.text1);
        }
    }
}
