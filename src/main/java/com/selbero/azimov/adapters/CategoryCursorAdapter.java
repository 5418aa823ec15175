package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.util.PictureLoader;

import app.config.AppConfig;

/**
 * The rows of a category list: each category's name and thumbnail, from a cursor with the columns
 * _id (the category's serial), name and picture_url. A tapped row carries its serial as its tag.
 */
public class CategoryCursorAdapter extends CursorSwapper {

    private final View.OnClickListener clickListener;

    /**
     * @param kind the category table ("event_category"...)
     */
    public CategoryCursorAdapter(Context context, Cursor cursor, View.OnClickListener clickListener, String kind) {
        super(context, cursor);
        this.clickListener = clickListener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.row_1line, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        view.setTag(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        ((TextView) view.findViewById(R.id.title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        String url = cursor.getString(cursor.getColumnIndexOrThrow("picture_url"));
        boolean show = AppConfig.getShowCategoryRowThumbnail() && url != null && !url.isEmpty();
        thumbnail.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            PictureLoader.PictureRequest.of(thumbnail, url).load();
        }
        view.setOnClickListener(clickListener);
    }
}
