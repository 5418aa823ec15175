/*
 * Shows the zoom picture of the object linked to the section's data as a single image view. The
 * constructor calls reloadImage, which turns the linked item's id into a zoom URL. buildView loads
 * that URL whenever the view is attached to a window. A click posts a "/zoom_image" message
 * carrying the URL on the event bus. getVisibility keeps the section detached while no URL has
 * been resolved.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.ThumbnailUrls;
import com.selbero.azimov.util.CursorHelper;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.PictureLoader;

public class ZoomImageSection extends BaseDetailsSection {


    /**
     * Stays null until a linked item is found; a later reloadImage that finds none keeps the
     * earlier value.
     */
    private String zoomUrl;

    /**
     * Public constructor
     */
    public ZoomImageSection(Cursor data, BottomBarHost host,
                            DataObject object) {
        super(data, host, object);

        // Refresh
        reloadImage();
    }

    public void reloadImage() {

        // Get the object
        DataObject object = CursorHelper.getLinkedItem(sectionData);
        if (object != null) {

            // Set the zoom url
            zoomUrl = ThumbnailUrls.getZoomUrl(object.getId());

        }
    }

    @Override
    protected View buildView(ViewGroup group) {

        // Construct a new view
        final ImageView imageView = new ImageView(getAppContext());

        // Load the image once the view is attached
        imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Each attach issues a new request with the zoomUrl current at that moment, so a
            // re-attached view reloads the image.
            @Override
            public void onViewAttachedToWindow(View v) {

                // Create the request
                PictureLoader.PictureRequest.of(imageView, zoomUrl).load();

            }

            // Nothing is cancelled here when the view leaves the window.
            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        // Add a click listener
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sending a message
                MessageArguments arguments = new MessageArguments("/zoom_image");
                arguments.setImageUrl(zoomUrl);

                // Launch the message
                EventBus.post(arguments);

            }
        });

        return imageView;
    }


    @Override
    public SectionItem.Visibility getVisibility() {

        // A null or empty URL, for example when there is no linked item, leaves the section
        // NOT_ATTACHED; any other URL makes it VISIBLE.
        if (TextUtils.isEmpty(zoomUrl)) {
            return SectionItem.Visibility.NOT_ATTACHED;
        }

        return SectionItem.Visibility.VISIBLE;
    }
}
