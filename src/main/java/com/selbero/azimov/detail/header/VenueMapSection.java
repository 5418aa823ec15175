/*
 * Turns the section's object into a linked item in the constructor and derives a map picture URL
 * from that item's serial. A null URL keeps the section unattached and disabled; otherwise
 * buildView loads the URL into an image view.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.LinkedItem;
import com.selbero.azimov.model.ThumbnailUrls;
import com.selbero.azimov.util.CursorHelper;
import com.selbero.azimov.util.PictureLoader;

/**
 * The venue's map picture, shown as a plain image. It is left unattached when the item is no
 * linked item (only a venue has a map).
 */
public class VenueMapSection extends BaseDetailsSection {

    private final String mapUrl;

    public VenueMapSection(Cursor cursor, BottomBarHost host, DataObject dataObject) {
        super(cursor, host, dataObject);
        LinkedItem venue = CursorHelper.toLinkedItem(dataObject);
        // Computed once; when there is no linked item the URL is null, and getVisibility and
        // isEnabled both check for that.
        mapUrl = venue == null ? null : ThumbnailUrls.getMapUrl(venue.getSerial());
    }

    @Override
    protected View buildView(ViewGroup container) {
        ImageView imageView = new ImageView(getAppContext());
        // Lets the view's bounds follow the picture's aspect ratio.
        imageView.setAdjustViewBounds(true);
        PictureLoader.PictureRequest.of(imageView, mapUrl).load();
        return imageView;
    }

    @Override
    public SectionItem.Visibility getVisibility() {
        return mapUrl == null ? SectionItem.Visibility.NOT_ATTACHED : SectionItem.Visibility.VISIBLE;
    }

    @Override
    public boolean isEnabled() {
        return mapUrl != null;
    }
}
