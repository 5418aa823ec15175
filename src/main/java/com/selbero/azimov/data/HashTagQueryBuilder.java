package com.selbero.azimov.data;

import android.database.Cursor;

import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.CursorLoaderBuilder;

import java.util.Locale;

/** The composer's hash tag suggestions: the tags of the kept posts that start with the text typed. */
public class HashTagQueryBuilder {

    /** The tags (as "_id") starting with the text, each once, in order. */
    public Loader<Cursor> build(String hashTag) {
        return new CursorLoaderBuilder(Controller.getContext(),
                "SELECT DISTINCT tag AS _id FROM psn_hash_tag WHERE substr(tag, 1, length(?)) = ? ORDER BY tag",
                hashTag.toLowerCase(Locale.ROOT), hashTag.toLowerCase(Locale.ROOT));
    }
}
