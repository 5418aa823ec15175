package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.util.PictureLoader;

import app.core.model.AllCategoryLinksUseCase;

/**
 * The friends list's rows: each friend's photo, name and title, from a cursor with the columns
 * user_id, name, title and picture_url. A row's tag holds its friend; a tap goes to the listener.
 */
public class FriendsAdapter extends CursorSwapper {

    private final View.OnClickListener listener;

    public FriendsAdapter(Context context, View.OnClickListener listener) {
        super(context, R.layout.friend_row);
        this.listener = listener;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AllCategoryLinksUseCase friend = new AllCategoryLinksUseCase(
                cursor.getString(cursor.getColumnIndexOrThrow("user_id")), cursor.getString(cursor.getColumnIndexOrThrow("name")),
                cursor.getString(cursor.getColumnIndexOrThrow("title")), cursor.getString(cursor.getColumnIndexOrThrow("picture_url")));
        ((TextView) view.findViewById(R.id.title)).setText(friend.name);
        TextView title = view.findViewById(R.id.subtitle);
        title.setText(friend.title);
        title.setVisibility(friend.title == null || friend.title.isEmpty() ? View.GONE : View.VISIBLE);
        PictureLoader.PictureRequest.of((ImageView) view.findViewById(R.id.thumb), friend.pictureUrl)
                .setPlaceholder(DrawableUtils.getIcon(context, DrawableUtils.IconType.ATTENDEE)).load();
        view.setTag(friend);
        view.setOnClickListener(listener);
    }
}
