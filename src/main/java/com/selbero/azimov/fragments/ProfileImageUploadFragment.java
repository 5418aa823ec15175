/*
 * Offers ways to change the profile photo in a dialog and forwards the choice to the target
 * fragment rather than acting on it. onViewCreated wires fixed remove, camera and gallery buttons,
 * adds one button per configured source, and then hides buttons based on the config and the
 * profile. Every button ends in launchPicker, which calls the target fragment's onActivityResult
 * with that button's code and then dismisses the dialog.
 */
package com.selbero.azimov.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.Attrs;
import com.selbero.azimov.Colors;
import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.view.AzimovButton;

import app.config.AppConfig;
import app.config.ErrorMessages;
import core.product.Product;
import core.user.UserManager;
import lib.core.platform.user.UserProfile;
import lib.core.platform.user.UserProfiles;

/**
 * Profile upload image list
 */
public class ProfileImageUploadFragment extends DialogFragment {
    /**
     * Kept as a field because setupCameraButton binds it after onViewCreated finds it.
     */
    private Button cameraButton;

    /**
     * Set up the camera button
     */
    private void setupCameraButton() {
        cameraButton.setVisibility(View.VISIBLE);
        // The visibility set here is overridden at the end of onViewCreated by the upload setting.
        cameraButton.setOnClickListener(v -> launchPicker(644, null));
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragment_profile_imageupload, container, false);
    }

    /**
     * Called to instantiate the dialog
     *
     * @param savedInstanceState instance state
     * @return the dialog
     */
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        dlg.setTitle(ErrorMessages.getChangePhotoTitle());
        return dlg;
    }

    /**
     * Called when the view has been created
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final String changePhotoSources = AppConfig.getChangePhotoSources();
        final boolean allowUpload = AppConfig.getAttendeeAllowProfileUpload();
        UserProfile userProfile = UserProfiles.getProfile(Product.getInstance().getComponent(UserManager.class));
        // A photo counts as existing when a profile exists and either its image or thumbnail URL
        // is non-empty; this only decides whether remove is shown.
        boolean existingPhoto = userProfile != null && (AdvertisingUtils.isNotEmpty(userProfile.getImageUrl()) || AdvertisingUtils.isNotEmpty(userProfile.getThumbnailUrl()));

        LinearLayout buttonBar = (LinearLayout) view.findViewById(Ids.buttons);

        Button remove = (Button) view.findViewById(Ids.remove);
        remove.setTextColor(ActionBarIcons.getColor(requireContext(), Colors.my_profile_imageupload_textColor));
        remove.setOnClickListener(v -> launchPicker(734, null));

        cameraButton = (Button) view.findViewById(Ids.camera);
        cameraButton.setTextColor(ActionBarIcons.getColor(requireContext(), Colors.my_profile_imageupload_textColor));
        setupCameraButton();

        Button gallery = (Button) view.findViewById(Ids.gallery);
        gallery.setTextColor(ActionBarIcons.getColor(requireContext(), Colors.my_profile_imageupload_textColor));
        gallery.setOnClickListener(v -> launchPicker(24525, null));

        if (!TextUtils.isEmpty(changePhotoSources)) {
            // Sources are comma separated and trimmed, so "a, b" yields "a" and "b"; each also
            // becomes the type of the intent passed on.
            final String[] sources = changePhotoSources.split(",");
            for (String source : sources) {
                final String s = source.trim();

                Button button = new AzimovButton(getActivity(), null, Attrs.buttonBarButtonStyle);
                button.setTextColor(ActionBarIcons.getColor(requireContext(), Colors.my_profile_imageupload_textColor));

                String key = "change_photo_import_" + s;
                // A source gets a button only if the string for "change_photo_import_" plus the
                // source is non-empty; otherwise it is skipped.
                String buttonText = ActionBarIcons.getString(key);

                if (AdvertisingUtils.isNotEmpty(buttonText)) {
                    button.setText(buttonText);
                    button.setOnClickListener(v -> {
                        final Intent intent = new Intent();
                        // The trimmed source is the only thing set on the intent the target
                        // receives as data.
                        intent.setType(s);
                        launchPicker(9453, intent);
                    });

                    button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

                    // Each button goes in at index 2, so the bar must already hold at least two
                    // children, and later sources land above earlier ones: for "a,b", b is
                    // inserted at 2 and pushes a down.
                    buttonBar.addView(button, 2, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        // Applied last so these rules win over setupCameraButton; the added source buttons ignore
        // the upload setting.
        remove.setVisibility(existingPhoto ? View.VISIBLE : View.GONE);
        cameraButton.setVisibility(allowUpload ? View.VISIBLE : View.GONE);
        gallery.setVisibility(allowUpload ? View.VISIBLE : View.GONE);
    }

    /**
     * Forwards the chosen action to the target fragment and dismisses this dialog
     *
     * @param requestCode the request code
     * @param intent      the intent to pass on
     */
    private void launchPicker(final int requestCode, final Intent intent) {
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            // The target gets its own target request code as request code, this dialog's code as
            // result code and the intent, possibly null, as data; with no target nothing is
            // forwarded but the dialog still closes.
            fragment.onActivityResult(getTargetRequestCode(), requestCode, intent);
        }

        dismiss();
    }

}
