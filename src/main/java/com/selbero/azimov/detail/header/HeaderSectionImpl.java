package com.selbero.azimov.detail.header;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.fragments.ProfileImageUploadFragment;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Entity;
import com.selbero.azimov.model.EventDetails;
import com.selbero.azimov.model.IndexEntry;
import com.selbero.azimov.model.PhotoOwner;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.objecttype.HeaderStyle;
import com.selbero.azimov.objecttype.RowKind;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.ConnectionType;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NetUtils;
import com.selbero.azimov.util.PictureLoader;
import com.selbero.azimov.view.AzimovButton;
import com.selbero.azimov.view.AzimovImageView;

import app.config.AppConfig;
import app.config.ErrorMessages;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Detail header for a data object. Which ImageView and TextViews it binds depends on the
 * HeaderStyle read from styleOptions. For the current attendee it can also add edit-profile and
 * change-photo controls.
 */
public class HeaderSectionImpl extends BaseDetailsSection {
    protected ImageView pictureView;
    protected ImageView zoomView;
    private Bitmap bitmap;
    private View changePhotoBlock;
    private WeakReference<Fragment> fragmentRef;

    public HeaderSectionImpl(Cursor cursor, BottomBarHost host, DataObject object) {
        super(cursor, host, object);
        // Held weakly; it becomes the target fragment of the photo upload dialog and may be gone
        // by the time that dialog opens.
        fragmentRef = host.getFragmentRef();

    }

    private Drawable placeholderDrawable() {
        DrawableUtils.IconType type = getContentType();
        return DrawableUtils.getPlaceholder(getAppContext(), type, "details_");
    }


    /**
     * Precondition: sectionData must be an Attendee, or the cast throws. Callers check
     * isOfType("attendee") first.
     */
    private boolean isCurrentAttendee() {
        Attendee attendee = (Attendee) sectionData;
        long currentAttendeeId = AppSettings.getInstance().getCurrentAttendeeId();
        return  (attendee.getId() == currentAttendeeId);
    }

    /**
     * Call edit profile.
     *
     */
    private void editProfile() {
        // Trimmed so surrounding spaces in the config do not defeat the exact match with "manual".
        // Any other value is treated as a comma separated list of sources.
        String type = AppConfig.getImportProfileSources().trim();
        if (type.equals(ConnectProvider.MANUAL.toString().toLowerCase())) {
            openManualEditor();
        } else {
            parseStyleOptions(type);
        }

    }

    private void openManualEditor() {
        // Built from sectionData and posted on the EventBus with edit mode set; the editor is
        // opened by whoever handles that message.
        MessageArguments arguments = new MessageArguments(sectionData);
        arguments.setEditMode(true);
        EventBus.post(arguments);
    }

    /**
     * Refresh the header picture
     */
    public void refreshPicture() {
        // Only resets to the placeholder; the real picture is loaded again by loadPicture. Must
        // not be called for the TITLE style, where pictureView is null.
        pictureView.setImageDrawable(placeholderDrawable());
    }

    protected String getEditButtonText() {
        return ErrorMessages.getEditProfileText();
    }

    /**
     * Get the content type for this instance
     *
     * @return IconType
     */
    public DrawableUtils.IconType getContentType() {

        // Checked in this order and the first match wins; anything unmatched gets the generic
        // placeholder.
        if (isSectionType(RowKind.EVENT)) {
            return DrawableUtils.IconType.EVENT;
        } else if (isSectionType(RowKind.INDEX)) {
            return DrawableUtils.IconType.INDEX;
        } else if (isSectionType(RowKind.VENUE)) {
            return DrawableUtils.IconType.VENUE;
        } else if (isSectionType(RowKind.ATTENDEE)) {
            return DrawableUtils.IconType.ATTENDEE;
        }

        // Return the generic type
        return DrawableUtils.IconType.GENERIC;
    }

    @Override
    protected boolean shouldApplyTheme() {
        // bindHeaderView applies its own header theme through DrawableUtils.applyTheme.
        return false;
    }


    protected HeaderStyle getHeaderStyle() {
        if (styleOptions == null) {
            return HeaderStyle.DEFAULT;
        }

        // Determine the style from the options
        HeaderStyle style;
        // The "type" option is upper-cased with Locale.US so the enum lookup does not depend on
        // the device locale. An unknown value is logged and falls back to DEFAULT instead of
        // failing the header; a missing "type" yields DEFAULT.
        try {
            style = HeaderStyle
                    .valueOf(styleOptions.optString("type", "default").toUpperCase(Locale.US));
        } catch (IllegalArgumentException ex) {
            Logger.error("HeaderSectionImpl", "Unknown HeaderType "
                    + styleOptions.optString("type"), ex);
            style = HeaderStyle.DEFAULT;
        }

        return style;
    }

    @Override
    protected View buildView(final ViewGroup container) {

        // The style is resolved once and shared by inflation, binding and text gravity so all
        // three agree.
        final HeaderStyle style = getHeaderStyle();
        final View view = DrawableUtils.inflateHeader(getActivity(), style);
        return bindHeaderView(style, view, getTextGravity(style));

    }

    @Override
    public void refresh() {
        // Data is reloaded before rebinding so the existing view shows the new values. Without a
        // built view only the base refresh runs.
        sectionData.reload();
        if (sectionView != null) {
            HeaderStyle style = getHeaderStyle();
            bindHeaderView(style, sectionView, getTextGravity(style));
        }
        super.refresh();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Wraps the header in a vertical LinearLayout with the edit button below it. This only happens
     * when editing is enabled and the object is the current attendee. The tag stops a view that is
     * already wrapped from being wrapped again.
     */
    private View ensureEditWrapper(View view) {

        // Check if we need to add the edit profile button and if so do
        if (AppConfig.getAttendeesEnableProfileEditing()
                && sectionData.isOfType("attendee")
                && isCurrentAttendee()
                && !"HEADER_WITH_EDIT_PROFILE".equals(view.getTag())) {

            // Create a new wrapper and add the given view to it
            LinearLayout layout = new LinearLayout(view.getContext());

            // Set the tag so we know this is added once
            layout.setTag("HEADER_WITH_EDIT_PROFILE");

            // Make sure we stack the image view on top of the button
            layout.setOrientation(LinearLayout.VERTICAL);

            // Add the view
            layout.addView(view);

            // Add the button at the bottom
            addEditProfileButton(layout);

            return layout;
        }

        return view;
    }

    /**
     * Bind the view
     *
     * @param style   to bind
     * @param view    to bind
     * @param gravity to use
     * @return View
     */
    protected View bindHeaderView(HeaderStyle style, View view, int gravity) {

        TextView name;
        TextView subtitle;
        ImageView play;

        // Here we need to identify the style and attach the elements
        if (style == HeaderStyle.WIDE) {

            // Get the image view
            pictureView = (ImageView) view.findViewById(R.id.detail_wide_picture);
            zoomView = (ImageView) view.findViewById(R.id.header_wide_thumb_zoom);
            play = (ImageView) view.findViewById(R.id.header_wide_play);

            // Get the name and sub title
            name = (TextView) view.findViewById(R.id.header_name);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
        } else {

            if (style == HeaderStyle.TITLE) {

                // Remove the picture view
                pictureView = null;

                // Hide the background
                view.findViewById(R.id.detail_picture_bg).setVisibility(View.GONE);

                // Hide the padding
                view.findViewById(R.id.detail_header_text_padding).setVisibility(View.GONE);

            } else {

                // Get the image view
                pictureView = (ImageView) view.findViewById(R.id.thumb);
                zoomView = (ImageView) view.findViewById(R.id.thumb_zoom);
            }

            // Get the play button
            play = (ImageView) view.findViewById(R.id.header_play);

            // Get the name and sub title
            name = (TextView) view.findViewById(R.id.header_name);
            subtitle = (TextView) view.findViewById(R.id.subtitle);

        }

        // Check if this should bind to the category colour
        if (isSectionType(RowKind.EVENT)) {

            // Check if the header should get the category colour
            if (AppConfig.getEnableDetailsHeaderCategoryColor()) {

                // Get the event details
                EventDetails eventDetails = ((Session) sectionData).getEventDetails();
                if (eventDetails != null) {

                    // Get the colours
                    String bg = eventDetails.getBackgroundColor();
                    String text = eventDetails.getTextColor();
                    // The category label is shown only when both colours are non-empty. A colour
                    // that DrawableUtils.parseColor cannot parse (null) just leaves that colour
                    // unchanged, and the label is still shown.
                    if ((bg != null && !TextUtils.isEmpty(bg))
                            && (text != null && !TextUtils.isEmpty(text))) {

                        // Find the category text view
                        TextView detailText = (TextView) view
                                .findViewById(R.id.details_header_text_category);
                        if (detailText != null) {

                            // Set the colour and text
                            Integer bgInt = DrawableUtils.parseColor(bg);
                            if (bgInt != null) {
                                detailText.setBackgroundColor(bgInt);
                            }

                            // Set the colour from the text
                            Integer intText = DrawableUtils.parseColor(text);
                            if (intText != null) {
                                detailText.setTextColor(intText);
                            }

                            // Set the text
                            detailText.setText(eventDetails.name());

                            // Set the detail text view to visible
                            detailText.setVisibility(View.VISIBLE);

                        }
                    }
                }
            }
        } else if (isSectionType(RowKind.INDEX)) {

            // Same category label as for events, but the colours come from the entity's index
            // entry.
            IndexEntry indexEntry = ((Entity) sectionData).getIndexEntry(getAppContext());
            if (indexEntry != null) {
                // Get the colours
                String bg = indexEntry.getBackgroundColor();
                String text = indexEntry.getTextColor();
                if ((bg != null && !TextUtils.isEmpty(bg))
                        && (text != null && !TextUtils.isEmpty(text))) {

                    // Find the category text view
                    TextView detailText = (TextView) view
                            .findViewById(R.id.details_header_text_category);
                    if (detailText != null) {

                        // Set the colour and text
                        Integer bgInt = DrawableUtils.parseColor(bg);
                        if (bgInt != null) {
                            detailText.setBackgroundColor(bgInt);
                        }

                        // Set the colour from the text
                        Integer intText = DrawableUtils.parseColor(text);
                        if (intText != null) {
                            detailText.setTextColor(intText);
                        }

                        // Set the text
                        detailText.setText(indexEntry.name());

                        // Set the detail text view to visible
                        detailText.setVisibility(View.VISIBLE);

                    }
                }
            }
        }

        // Check if this implements the photo owner interface
        if (sectionData instanceof PhotoOwner && AppConfig.getQuickplayDetailsHeaderEnable()) {

            // Cast to photo owner
            final PhotoOwner photoOwner = (PhotoOwner) sectionData;

            // Check if we have quick play video for this object and if so
            // ensure that this can be played
            if (photoOwner.hasQuickplayVideo(getAppContext())) {
                // Set the play button to visible
                play.setVisibility(View.VISIBLE);

                // Add a click listener
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Start the video if we have an activity and are connected
                        FragmentActivity activity = getActivity();
                        // Taps do nothing when detached from the activity or offline.
                        if (activity != null && NetUtils.isConnected()) {
                            photoOwner.playQuickplayVideo(activity);
                        }

                    }
                });
            }
        }


        // Set the name
        name.setText(sectionData.name());
        name.setGravity(gravity);

        // Check if there is an subtitle
        String targetSubtitle = sectionData.getSubtitle();
        // With no subtitle of its own, the categories can stand in when the config allows it. If
        // both are empty the subtitle view is hidden.
        if (TextUtils.isEmpty(targetSubtitle) && AppConfig
                .getShowDetailsSubtitleCategories()) {
            targetSubtitle = sectionData.getCategories();
        }
        // And set it if there is one
        if (!TextUtils.isEmpty(targetSubtitle)) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(targetSubtitle);
            subtitle.setGravity(gravity);
        } else {
            subtitle.setVisibility(View.GONE);
        }

        // Load the picture
        loadPicture(style == HeaderStyle.WIDE);

        // Ensure the wrapper view
        if (view.getParent() == null) {
            // Only a view without a parent can be moved into the wrapper.
            view = ensureEditWrapper(view);
        }

        // Add the change photo button
        if (sectionData.isOfType("attendee")
                && isCurrentAttendee()) {

            // The returned flag is not needed here; the button is skipped silently when uploads
            // are off.
            addChangePhotoButton(view);
        }

        // Apply theme rules
        DrawableUtils.applyTheme(
                activityRef.get(),
                view,
                "",
                "",
                R.attr.details_header_textColor,
                R.attr.details_header_subtitle_textColor);

        return view;
    }


    /**
     * Add edit profile button (if enabled)
     *
     * @param layout to add
     */
    protected void addEditProfileButton(LinearLayout layout) {

        // Create a new button view
        Button button = new AzimovButton(layout.getContext());

        // Set the text
        button.setText(getEditButtonText());

        // Set the text colour
        button.setTextColor(
                ActionBarIcons.resolveColor(
                        getAppContext(),
                        R.attr.btn_details_edit_profile_text_color));

        // Default button style
        ActionBarIcons.ButtonStyle style = ActionBarIcons.ButtonStyle
                .forContext(getAppContext());

        // Apply the edit profile style
        style.setResource(R.attr.btn_details_edit_profile);

        // Bind the style to the button
        ButtonBinder.bind(button, style.build());

        // Open the profile editor on click
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editProfile();

            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        int marginAmount = AdvertisingUtils.dpToPx(10);

        // Add a margin
        params.setMargins(
                marginAmount,
                marginAmount,
                marginAmount,
                marginAmount);

        layout.addView(button, params);
    }


    /**
     * Set the bitmap for this
     *
     * @param bitmap to set
     */
    public void setBitmap(Bitmap bitmap) {

        // Kept so later loadPicture calls skip the remote load. It is shown at once if a picture
        // view is bound.
        this.bitmap = bitmap;
        if (pictureView != null) {
            pictureView.setImageBitmap(bitmap);
        }
    }


    /**
     * Edit profile options
     *
     * @param options to edit profile with
     */
    private void parseStyleOptions(String options) {

        // Split the string (comma seperated)
        String[] parts = options.split(",");

        // Build the list of buttons
        List<CharSequence> items = new ArrayList<>();

        // Build the matching provider list
        List<ConnectProvider> providers = new ArrayList<>();

        // Only add the sources that have a title
        for (String part : parts) {

            String title = ActionBarIcons.getString("edit_profile_" + part);
            if (title != null) {

                // items and providers are added together so the dialog index `which` selects the
                // matching provider.
                items.add(title);
                providers.add(ConnectProvider.valueOf(part.toUpperCase(Locale.US)));
            }
        }

        // Build an alert dialog
        final Activity activity = getActivity();
        // No dialog is shown once detached from the activity.
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle(
                            ErrorMessages.getEditProfileTitle())
                    .setItems(items.toArray(new CharSequence[0]), (dialog, which) -> {

                        // Get the provider
                        ConnectProvider provider = providers.get(which);

                        // Check the provider
                        if (provider == ConnectProvider.MANUAL) {

                            // Open the manual editor is this is manual
                            openManualEditor();

                        } else {

                            // Convert to the service
                            ConnectionType connectionType = ConnectionType
                                    .valueOf(provider.name());

                            // Attempt to connect to the service (if this is supported)
                            AppSettings.getInstance().connect(
                                    activity,
                                    connectionType,
                                    result -> AdvertisingUtils.runOnUiThread(this::refresh));

                        }

                    })
                    .create()
                    .show();
        }
    }

    /**
     *
     * @param view parent
     * @return false if the button was added
     */
    private boolean addChangePhotoButton(View view) {

        String changePhotoSources = AppConfig.getChangePhotoSources();
        if (!AppConfig.getAttendeeAllowProfileUpload() &&
                TextUtils.isEmpty(changePhotoSources)) {
            return true;
        }

        // Check that there is a current attendee
        if (AppSettings.getInstance().getCurrentAttendee() == null) {
            return true;
        }

        // Get the background view
        RelativeLayout layout =
                (RelativeLayout) view.findViewById(R.id.detail_picture_bg);

        // Already added to this header on an earlier bind
        if (changePhotoBlock != null && changePhotoBlock.getParent() == layout) {
            return false;
        }

        // Inflate the change photo view
        LayoutInflater factory = LayoutInflater.from(getAppContext());
        View block = factory.inflate(
                R.layout.change_photo,
                layout,
                false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Add at the bottom
        layout.addView(block, params);
        changePhotoBlock = block;


        // Launch the upload image fragment
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Check if we have an activity
                if (getActivity() != null) {

                    // Create the fragment
                    ProfileImageUploadFragment fragment = new ProfileImageUploadFragment();
                    // The upload result goes back to the host fragment under request code 63.
                    fragment.setTargetFragment(
                            fragmentRef.get(),
                            63);
                    fragment.show(getActivity()
                            .getSupportFragmentManager(),
                            "dialog");

                }
            }
        });

        return false;
    }


    /**
     * Maps the "text_alignment" option: "centered", "left" or "right". When the option is absent
     * it is "left" (START); any other value gives 0. With 0, WIDE, WIDE_XL and CENTERED default to
     * CENTER_HORIZONTAL and other styles keep 0. For example, WIDE with no styleOptions centres,
     * while WIDE with no "text_alignment" key is START.
     */
    protected int getTextGravity(HeaderStyle style) {

        int textGravity = 0;

        if (styleOptions != null) {
            String textAlign = styleOptions.optString("text_alignment", "left");

            // Treat a missing value as empty
            if (textAlign == null) {
                textAlign = "";
            }

            switch (textAlign) {
                case "centered":
                    textGravity = Gravity.CENTER_HORIZONTAL;
                    break;
                case "left":
                    textGravity = Gravity.START;
                    break;
                case "right":
                    textGravity = Gravity.END;
                    break;
                default:
                    textGravity = 0;
            }
        }

        // Set the default value
        if (style != null && textGravity == 0) {
            if (style == HeaderStyle.WIDE
                    || style == HeaderStyle.WIDE_XL
                    || style == HeaderStyle.CENTERED) {

                textGravity = Gravity.CENTER_HORIZONTAL;
            }
        }

        return textGravity;
    }


    /**
     * Does nothing without a picture view, as in the TITLE style. A bitmap given through setBitmap
     * wins over any remote load. With a zoom URL the large picture is loaded and made tappable;
     * otherwise the thumbnail is loaded.
     */
    protected void loadPicture(boolean wide) {

        // Attempt to load the picture for this object
        Drawable placeholderDrawable = placeholderDrawable();

        if (pictureView != null) {
            // Check if we have a bitmap set and if
            // not, attempt to asynchronously load the picture
            if (bitmap == null) {

                String thumb = sectionData.getThumbUrl();
                String zoom = sectionData.getZoomUrl();
                if (!TextUtils.isEmpty(zoom)) {
                    bindZoom(pictureView, zoomView, wide, placeholderDrawable, zoom);
                }

                // Check if we have a zoom
                if (!TextUtils.isEmpty(zoom)) {

                    // Use the cached thumbnail as placeholder unless blur_picture_big is 1
                    if (styleOptions == null || styleOptions.optInt("blur_picture_big", 0) != 1) {
                        Bitmap master = PictureLoader.getCachedBitmap(thumb);
                        if (master != null) {
                            placeholderDrawable = PictureLoader.toDrawable(getAppContext(), master);
                        }
                    }


                    // Load the bigger picture which will allow us to
                    // zoom in on the picture
                    PictureLoader.PictureRequest request = PictureLoader.PictureRequest
                            .of(pictureView, zoom);
                    request.setPlaceholder(placeholderDrawable);
                    request.setFade(true);
                    request.load();

                } else {

                    // Load the thumbnail in the main ImageView instead
                    PictureLoader.PictureRequest request =
                            PictureLoader.PictureRequest.of(pictureView, thumb);
                    request.setPlaceholder(placeholderDrawable);
                    request.setFade(true);
                    request.load();
                }
            }

            // Set the scale type
            if (pictureView instanceof RoundedImageView && styleOptions != null
                    && styleOptions.optInt("rounded", 0) == 1) {
                ((RoundedImageView) pictureView).setOval(true);
                pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

        }
    }

    /**
     * The zoom icon appears only for the wide style when it is enabled in the config. Tapping the
     * picture opens the zoom URL full screen in a dialog; tapping that image closes it.
     */
    private void bindZoom(ImageView pictureView, ImageView zoomView, boolean wide, Drawable placeholderDrawable, final String zoom) {
        // Show the zoom icon if enabled
        if (wide && zoomView != null && AppConfig
                .getDetailsHeaderPictureZoomIcEnable()) {
            zoomView.setVisibility(View.VISIBLE);
        }
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get the activity
                FragmentActivity activity = getActivity();

                // Create a new dialog
                if (activity != null) {
                    final Dialog dialog = new Dialog(
                            activity,
                            android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

                        @Override
                        public boolean dispatchPopulateAccessibilityEvent(
                                AccessibilityEvent paramAccessibilityEvent) {
                            // 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED: the full-screen
                            // image text is announced when the dialog opens, and returning true
                            // ends population for that event.
                            if (paramAccessibilityEvent.getEventType() == 32) {
                                paramAccessibilityEvent.getText().add(appContext
                                        .getString(
                                                R.string.full_screen_image));
                                return true;
                            } else {
                                return super.dispatchPopulateAccessibilityEvent(
                                        paramAccessibilityEvent);
                            }
                        }
                    };

                    // Create an image view
                    ImageView pictureView = new AzimovImageView(
                            getAppContext());
                    // Add a load request
                    PictureLoader.PictureRequest request = PictureLoader
                            .PictureRequest.of(pictureView, zoom);
                    request.setPlaceholder(placeholderDrawable);
                    request.load();

                    // Fill the screen
                    pictureView
                            .setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

                    // Set the click listener
                    pictureView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Add a content description for a11y
                    pictureView.setContentDescription(appContext
                            .getString(
                                    R.string.dismiss));

                    dialog.setContentView(pictureView);
                    dialog.show();
                }
            }
        });

        // Content description
        pictureView.setContentDescription(Controller.getInstance()
                .getString(
                        R.string.enlarge_picture));
    }


    /**
     * Allowed connection types
     */
    private enum ConnectProvider {
        MANUAL, FACEBOOK, LINKEDIN
    }
}
