/*
 * Builds an editable header for an attendee with two text fields pre-filled from the attendee's
 * first and last names, and returns their edited contents as a map through getExtras.
 * bindHeaderView inflates the layout and keeps both fields in instance fields, so getExtras needs
 * bindHeaderView to have run first. buildView reaches bindHeaderView with a null style argument,
 * and the picture slot is decided by getHeaderStyle() instead. loadPicture is called whichever
 * branch is taken.
 */
package com.selbero.azimov.detail.header;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.selbero.azimov.R;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.objecttype.HeaderStyle;

import java.util.HashMap;
import java.util.Map;

public class AttendeeEditDetailsSection extends HeaderSectionImpl implements DetailsExtrasProvider {

    private EditText firstNameEdit;
    private EditText lastNameEdit;

    public AttendeeEditDetailsSection(Cursor cursor, BottomBarHost host, DataObject data) {
        super(cursor, host, data);
    }

    /**
     * Returns the attendee's first name, which pre-fills the first-name field; sectionData must be
     * an Attendee or the cast fails.
     */
    protected String placeholderDrawable() {
        return ((Attendee) sectionData).getFirstName();
    }

    /**
     * Returns the attendee's last name as a String, not a flag; it pre-fills the last-name field.
     */
    public String isCurrentAttendee() {
        return ((Attendee) sectionData).getLastName();
    }

    @Override
    protected View bindHeaderView(HeaderStyle headerStyle, View container, int textGravity) {

        View header = View.inflate(container.getContext(), R.layout.attendee_edit_details_header, null);

        firstNameEdit = (EditText) header.findViewById(R.id.first_name);
        firstNameEdit.setText(placeholderDrawable());
        // Focus goes to the first-name field so that editing starts there.
        firstNameEdit.requestFocus();
        lastNameEdit = (EditText) header.findViewById(R.id.last_name);
        lastNameEdit.setText(isCurrentAttendee());

        // apply the themed text color, if any
        ActionBarIcons.ThemeColorResolver resolver = ActionBarIcons.ThemeColorResolver.from(getAppContext());
        resolver.setColorRes(R.attr.edit_details_header_textColor);
        Integer color = resolver.resolve();
        // resolve() returns null when no color is themed for this attribute, and then both fields
        // keep the colors from the layout.
        if (color != null) {
            int textColor = color;
            firstNameEdit.setTextColor(textColor);
            lastNameEdit.setTextColor(textColor);
        }

        // The check reads getHeaderStyle() rather than the headerStyle parameter, which buildView
        // passes as null.
        if (getHeaderStyle() == HeaderStyle.TITLE) {
            // In TITLE style the thumbnail view is cleared and its background hidden, so no
            // picture is shown.
            pictureView = null;
            header.findViewById(R.id.detail_picture_bg).setVisibility(View.GONE);
        } else {
            pictureView = (ImageView) header.findViewById(R.id.thumb);
        }
        loadPicture(false);
        return header;
    }

    @Override
    protected View buildView(ViewGroup container) {
        // Sends a null style and the text gravity for a null style into bindHeaderView.
        return bindHeaderView(null, container, getTextGravity((HeaderStyle) null));
    }

    @Override
    protected boolean shouldApplyTheme() {
        // Theme application is off for this header; the text color is set directly in
        // bindHeaderView.
        return false;
    }

    @Override
    public Map<? extends String, ? extends String> getExtras() {
        Map<String, String> map = new HashMap<String, String>();
        String firstName = firstNameEdit.getText().toString();
        String lastName = lastNameEdit.getText().toString();
        // Empty fields are left out rather than sent as empty strings, so clearing both names
        // yields an empty map.
        if (!TextUtils.isEmpty(firstName)) {
            map.put("first_name", firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            map.put("last_name", lastName);
        }
        return map;
    }
}
