/*
 * A ListView adapter over a fixed list of resolved share targets, one row each. Every bind loads
 * the target's label and icon through the package manager, and a recycled row is refilled instead
 * of being inflated again.
 */
package com.selbero.azimov.adapters;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.R;

import java.util.List;

/**
 * The apps a share can go to (the activities that take a plain-text ACTION_SEND), one row each:
 * the app's icon and label. The items are the ResolveInfo entries themselves.
 */
public class ShareTargetAdapter extends BaseAdapter {

    /**
     * The caller's list is kept as given, so the rows follow any later change to it.
     */
    private final List<ResolveInfo> targets;
    private final PackageManager packageManager;

    public ShareTargetAdapter(List<ResolveInfo> targets, PackageManager packageManager) {
        this.targets = targets;
        this.packageManager = packageManager;
    }

    @Override
    public int getCount() {
        return targets.size();
    }

    @Override
    public Object getItem(int position) {
        return targets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new row is inflated without attaching it, and the ListView
        // adds it itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.row_share_target, parent, false);
        ResolveInfo target = targets.get(position);
        ((TextView) row.findViewById(R.id.share_target_label)).setText(target.loadLabel(packageManager));
        ((ImageView) row.findViewById(R.id.share_target_icon)).setImageDrawable(target.loadIcon(packageManager));
        return row;
    }
}
