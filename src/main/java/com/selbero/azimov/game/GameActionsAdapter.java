/*
 * Backs a grid of game action tiles. Each row inflates the game_action layout, shows the action's
 * picture, label and count badge, and reports taps to a single listener. Tile colours are resolved
 * once per adapter and applied when a view holder is created, not on every bind. An optional extra
 * position at the end of the list renders as an invisible tile.
 */
package com.selbero.azimov.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.util.PictureLoader;

import java.util.ArrayList;

/**
 * Show grid of game actions.
 */
public class GameActionsAdapter extends RecyclerView.Adapter<GameActionsAdapter.ActionViewHolder>
{
    /**
     * Resolved once when the adapter is built, and shared by every view holder it creates.
     */
    private final GameActionColors colors = new GameActionColors(Controller.getAppContext());
    /**
     * setItems replaces this reference; the list is not copied.
     */
    private ArrayList<GameAction> items;
    /**
     * When true, getItemCount reports one more than the list size and the last position is treated
     * as a placeholder.
     */
    private boolean showExtra = false;

    private OnActionClickListener listener;

    public GameActionsAdapter(ArrayList<GameAction> items)
    {
        this.items = items;
    }

    public void setItems(ArrayList<GameAction> items)
    {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public Object getItem(int position)
    {
        // For the extra position a new empty GameAction is returned, because that index lies past
        // the end of items.
        return this.isExtraItem(position) ?
                new GameAction() :
                items.get(position);
    }

    public boolean isExtraItem(int position)
    {
        // Example: with three items and showExtra on, the count is 4 and only position 3 is extra.
        return showExtra && position == getItemCount() - 1;
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int position)
    {
        boolean extra = this.isExtraItem(position);
        if (extra)
        {
            // The extra tile is made invisible rather than gone, so it still fills its grid cell;
            // it gets no binding and no click listener.
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }

        final GameAction action = (GameAction) this.getItem(position);
        holder.bindAction(action);
        // Visibility is restored because a recycled holder may last have shown the extra tile.
        holder.itemView.setVisibility(View.VISIBLE);
        // listener
        holder.itemView.setOnClickListener(v ->
        {
            // The listener is read at click time, so setting it after binding still applies to
            // tiles already on screen; with no listener set, a tap does nothing.
            OnActionClickListener listener = this.listener;
            if (listener != null)
                listener.onActionClick(action);
        });
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.game_action, parent, false);
        return new ActionViewHolder(view, colors);
    }

    @Override
    public int getItemCount()
    {
        return this.showExtra ? items.size() + 1 : items.size();
    }

    /**
     * Force an extra item to be shown as the last
     */
    public void setShowExtra(boolean showExtra)
    {
        this.showExtra = showExtra;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids come from the item's hashCode, so actions that hash alike share an id, and the extra
        // position gets the hash of a fresh GameAction.
        return getItem(position).hashCode();
    }

    /**
     * Listener for click actions
     *
     * @param listener listener
     */
    public void setListener(OnActionClickListener listener)
    {
        this.listener = listener;
    }

    public interface OnActionClickListener
    {
        void onActionClick(GameAction action);
    }

    static class GameActionColors
    {
        final int labelColor;
        final int badgeTextColor;
        final int badgeBgColor;

        GameActionColors(Context context)
        {
            // label
            ActionBarIcons.ThemeColorResolver c = ActionBarIcons.ThemeColorResolver.from(context);
            c.setColorRes(R.color.game_action_label_textColor);
            labelColor = c.resolveInt();

            // badge text
            c = ActionBarIcons.ThemeColorResolver.from(context);
            c.setColorRes(R.color.game_action_count_badge_textColor);
            badgeTextColor = c.resolveInt();

            // badge bg
            c = ActionBarIcons.ThemeColorResolver.from(context);
            c.setColorRes(R.color.game_action_count_badge_bgColor);
            badgeBgColor = c.resolveInt();
        }

    }

    /**
     * View holder for actions
     */
    public static class ActionViewHolder extends RecyclerView.ViewHolder
    {

        public View itemView;
        public TextView countBadge;
        public TextView labelView;
        public ImageView pictureView;

        public ActionViewHolder(View itemView, GameActionColors colors)
        {
            super(itemView);

            this.itemView = itemView;
            this.countBadge = itemView.findViewById(R.id.game_action_count_badge);
            this.labelView = itemView.findViewById(R.id.game_action_label);
            this.pictureView = itemView.findViewById(R.id.game_action_picture);

            // Colours are set once per holder here, because bindAction never changes them.
            labelView.setTextColor(colors.labelColor);
            countBadge.setTextColor(colors.badgeTextColor);
            countBadge.setBackgroundColor(colors.badgeBgColor);

        }

        /**
         * Update attributes
         */
        private void bindAction(GameAction action)
        {
            PictureLoader.PictureRequest request = PictureLoader.PictureRequest.of(this.pictureView, action.getPicture());
            // A generic icon stands in as the placeholder while the picture loads.
            request.setPlaceholder(DrawableUtils.getIcon(this.pictureView.getContext(), DrawableUtils.IconType.GENERIC));
            request.load();
            this.labelView.setText(action.getLabel());

            String count = action.getCountText();
            // The badge is hidden for empty count text. Both branches set visibility because a
            // holder is reused for other actions.
            if (AdvertisingUtils.isNotEmpty(count))
            {
                this.countBadge.setText(count);
                this.countBadge.setVisibility(View.VISIBLE);
            }
            else
                this.countBadge.setVisibility(View.GONE);

        }

    }
}
