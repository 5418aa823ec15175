package com.selbero.azimov.panel;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.selbero.azimov.Strings;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.detail.header.DetailsExtrasProvider;
import com.selbero.azimov.fragments.DetailsViewFragment;
import com.selbero.azimov.rows.ExtraRowBuilder;
import com.selbero.azimov.rows.RowBuilder;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.SyncSession;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.message.Snackbars;

import app.sections.SectionComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * General EDIT/SAVE controller that submits the extra fields of its header and sections.
 */
public class EditSaveController extends PanelController {

    /**
     * @param host      the bottom bar host
     * @param component the section
     */
    public EditSaveController(BottomBarHost host, SectionComponent component) {
        super(host, component);
    }

    @Override
    protected RowBuilder createPresenter() {
        // The row builder receives the model and extras so the edit rows are built around the same
        // data that is later saved.
        return new ExtraRowBuilder(model, host, component);
    }

    @Override
    public void populateMenu(Menu menu) {
        // Clearing first keeps repeated calls from stacking duplicate Cancel and Save items.
        menu.clear();
        addCancelMenuItem(menu);
        addSaveMenuItem(menu);
    }

    /**
     * Add the cancel button to the edit fragment
     *
     * @param menu the current menu
     */
    protected void addCancelMenuItem(Menu menu) {
        menu.add(Strings.cancel)
                .setOnMenuItemClickListener(menuItem -> {
                    // Cancel asks for confirmation first. Only the positive button discards; the
                    // negative button just closes the dialog and keeps the edits.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(Strings.cancel)
                            .setMessage(Strings.cancel_edit_confirm)
                            .setPositiveButton(android.R.string.yes,
                                    (dialog, which) -> discardAndExit())
                            .setNegativeButton(android.R.string.no, null).create().show();
                    // Returning true marks the click as handled.
                    return true;
                })
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    /**
     * Add the save button to the edit menu
     *
     * @param menu the current menu
     */
    protected void addSaveMenuItem(Menu menu) {
        // The refresh flag is set before saving, so it stays set even if the submit later fails or
        // nothing needs saving.
        menu.add(Strings.save).setOnMenuItemClickListener(menuItem -> {
            // show toast
            AdvertisingUtils.showToast(getActivity(), model.name());
            // request a refresh
            DetailsViewFragment.pendingRefresh = true;
            // save data
            saveFields();
            return true;
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    /**
     * Discards the changes done to the form
     */
    protected void discardAndExit() {
        finishOrPop();
    }

    /**
     * Finishes the current activity when the back stack is empty, otherwise pops the back stack
     */
    protected void finishOrPop() {
        FragmentManager m = getActivity().getSupportFragmentManager();
        if (m.getBackStackEntryCount() == 0) {
            // This closes the whole host activity, not just the edit screen.
            getActivity().finish();
        } else {
            m.popBackStack();
        }
    }

    /**
     * Get all the extra fields from header and items
     */
    private void saveFields() {
        // Section extras are merged first and header extras last, so on a duplicate key the header
        // value is the one submitted.
        Map<String, String> rowData = new HashMap<>();

        for (SectionItem s : sections) {
            if (s instanceof DetailsExtrasProvider) {
                Map<String, String> extras = new HashMap<>(((DetailsExtrasProvider) s).getExtras());
                rowData.putAll(extras);

                // store as user data
                for (String k : extras.keySet()) {
                    // Only section extras are stored as user data. Header extras are submitted but
                    // never stored here.
                    SyncSession.setUserData(k, extras.get(k));
                }
            }
        }

        if (header instanceof DetailsExtrasProvider) {
            rowData.putAll(((DetailsExtrasProvider) header).getExtras());
        }

        // With nothing to submit the form closes at once, with no network call and no progress
        // dialog.
        if (rowData.isEmpty()) {
            finishOrPop();
        } else {
            saveAttendee(rowData);
        }
    }

    /**
     * Save the given map to the backend using {@link AppSettings}.
     *
     * @param rowData the map containing the data to save
     */
    protected void saveAttendee(Map<String, String> rowData) {
        // attempt to save
        final DialogFragment progressDialog = DialogController.showLoading();
        progressDialog.setCancelable(false);
        AppSettings.getInstance().updateProfile(rowData, null, new BooleanCallback() {
            @Override
            public void onResult(final Boolean value) {
                // Work on the progress dialog and the form is posted to the main thread because
                // the callback arrives on the network thread.
                AdvertisingUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismissAllowingStateLoss();

                        // On success the form closes. On failure it stays open with its edits, so
                        // the user can try again.
                        if (value) {
                            finishOrPop();
                        } else {
                            Snackbars.appDefault().setTextResource(Strings.attendee_saving_failed).show();
                        }
                    }
                });
            }
        });
    }
}
