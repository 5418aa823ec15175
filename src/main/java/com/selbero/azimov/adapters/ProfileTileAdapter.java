/*
 * A RecyclerView adapter that lays out profile tiles in a grid. setTiles replaces the whole list
 * and refreshes it, and getSpanLookup gives the GridLayoutManager a span for each tile, clamped to
 * the grid's column count. onBindViewHolder applies each tile's label, colour, icon, height,
 * enabled state and click listener. The holder records the layout's own text colours and height
 * when it is created, and tiles with no colour or height fall back to those values.
 */
package com.selbero.azimov.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;
import com.selbero.azimov.contract.MenuItemStyle;
import com.selbero.azimov.util.AdvertisingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * My Profile's tiles in a grid of the given column count: each tile shows its icon and label,
 * takes its height (dp) and column span, and opens its target when pressed.
 */
public class ProfileTileAdapter extends RecyclerView.Adapter<ProfileTileAdapter.TileHolder> {

    private final Activity activity;
    /**
     * The grid's span count, which caps every tile's span.
     */
    private final int columns;
    private final List<MenuItemStyle> tiles = new ArrayList<>();

    public ProfileTileAdapter(Activity activity, int columns) {
        this.activity = activity;
        this.columns = columns;
    }

    /** Shows these tiles in place of the ones shown. */
    public void setTiles(List<MenuItemStyle> newTiles) {
        tiles.clear();
        // A null list simply leaves the grid empty.
        if (newTiles != null) {
            tiles.addAll(newTiles);
        }
        notifyDataSetChanged();
    }

    /** Each tile spans its own column count, at most the grid's. */
    public GridLayoutManager.SpanSizeLookup getSpanLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Clamps the tile's width into 1..columns: with 3 columns, a width of 5 spans 3
                // and a width of 0 spans 1, so no tile asks for more spans than the grid has, or
                // for none.
                return Math.max(1, Math.min(columns, tiles.get(position).getWidth()));
            }
        };
    }

    @Override
    public int getItemCount() {
        return tiles.size();
    }

    @NonNull
    @Override
    public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TileHolder holder, int position) {
        MenuItemStyle tile = tiles.get(position);
        holder.title.setText(tile.getLabel(holder.itemView.getContext()));
        // A colour of 0 means the tile sets none. Holders are recycled, so the else branch
        // restores the layout's colours; without it, a recycled holder would keep the previous
        // tile's colour.
        if (tile.getColor() != 0) {
            holder.title.setTextColor(tile.getColor());
        } else {
            holder.title.setTextColor(holder.defaultColors);
        }
        Drawable icon = tile.getIcon();
        holder.icon.setImageDrawable(icon);
        holder.icon.setVisibility(icon != null ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // A height in dp is converted to pixels; 0 or less restores the layout's own height, again
        // because holders are reused.
        params.height = tile.getHeight() > 0 ? AdvertisingUtils.dpToPx(tile.getHeight()) : holder.defaultHeight;
        holder.itemView.setLayoutParams(params);
        holder.itemView.setEnabled(tile.isEnabled());
        // The activity must be a FragmentActivity, or this cast throws on the first bind.
        holder.itemView.setOnClickListener(tile.createClickListener((FragmentActivity) activity));
    }

    /** A tile's views. */
    static class TileHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView icon;
        final ColorStateList defaultColors;
        final int defaultHeight;

        TileHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tile_title);
            icon = view.findViewById(R.id.tile_icon);
            // These are read once, before any bind changes them, so they keep the inflated
            // layout's values.
            defaultColors = title.getTextColors();
            defaultHeight = view.getLayoutParams().height;
        }
    }
}
