/*
 * AppCompat SearchView that swaps in the app's search and clear icons right after construction.
 * Each icon is looked up by drawable name first, with a bundled resource as fallback. Icons are
 * set by finding the inner ImageViews by id, and a missing view is skipped.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.selbero.azimov.R;
import com.selbero.azimov.util.Drawables;

/**
 * Search view with the app's search and clear icons.
 * 
 */
public class AzimovSearchView extends SearchView {
    
    public AzimovSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AzimovSearchView(Context context) {
        super(context);
        init();
    }

    /** get a clear icon */
    private Drawable getClearIcon() {
        // The supplier builds the bundled drawable only when no drawable with the given name is
        // found.
        return Drawables.fromNameOrDefault("abc_ic_clear_mtrl_alpha", () -> 
                ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_close_clear_cancel));
    }

    /** get a search icon */
    private Drawable getSearchIcon() {
        // mutate gives this drawable its own state, so tinting it does not change other users of
        // the same resource.
        return Drawables.fromNameOrDefault("ic_search", () -> 
                ContextCompat.getDrawable(getContext(), R.drawable.ic_search).mutate());
    }
     
    private void init() {

        // If the AppCompat search button is absent, the platform id is looked up by name and tried
        // instead.
        if (!setIconIV(R.id.search_button, getSearchIcon())) {
            final int searchIconId = getResources().getIdentifier("android:id/search_button", null, null);
            setIconIV(searchIconId, getSearchIcon());
        }

        // The magnifier and close buttons get no fallback id; if missing, they are just left
        // alone.
        setIconIV(R.id.search_mag_icon, getSearchIcon());
        setIconIV(R.id.search_close_btn, getClearIcon());

    }

    /** set icon */
    private boolean setIconIV(final int id, Drawable drawable) {
        
        // Get a reference
        final ImageView v = (ImageView)findViewById(id); 
        // Returns whether an ImageView with the id was found, which lets init decide to try the
        // platform id.
        if (v != null) {
            v.setImageDrawable(drawable);
            return true;
        } 
        
        return false;
    }
}
