/*
 * Details section for the user's personal note on an object: a text field, an optional star rating
 * and an optional export button. buildView inflates the layout, shows or hides the rating bar per
 * AppConfig and calls bindNote. bindNote loads any stored note into the fields and into
 * savedValues, the baseline for later comparisons. saveNote writes the note only when the trimmed
 * text or the rating differs from that baseline, then syncs when possible and moves the baseline
 * forward. onFlushChanges is the path the host uses to trigger a save. The export dialog exports
 * this note, or saves it first and then exports all notes. The section is left unattached when it
 * shows the current user's own attendee record.
 */
package com.selbero.azimov.detail.header;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.Strings;
import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.LifecycleCallbacks;
import com.selbero.azimov.contract.LifecycleDispatcher;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.notes.NoteEntry;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.SyncHelper;
import com.selbero.azimov.util.AdvertisingUtils;
import app.config.AppConfig;
import app.config.ErrorMessages;
import core.product.Product;

public class NotesRow extends BaseDetailsSection implements LifecycleCallbacks {

    /**
     * The baseline saveNote compares against. bindNote replaces it with the stored note when one
     * exists.
     */
    private NoteEntry.Values savedValues = new NoteEntry.Values();

    public NotesRow(Cursor sectionCursor, BottomBarHost host, DataObject object) {
        super(sectionCursor, host, object);
    }

    protected void exportNote() {

        NoteEntry.Values values = new NoteEntry.Values();

        // Requires sectionView to exist. It is reached only from the dialog that buildView's
        // button opens.
        RatingBar rating = (RatingBar) sectionView.findViewById(Ids.notesRatingBar);
        if (rating.getVisibility() == View.VISIBLE) {
            values.rating = rating.getRating();
        } else {
            // -1 marks the rating as absent when the star rating is turned off.
            values.rating = -1f;
        }

        // Unlike saveNote, the exported text is not trimmed.
        values.text = ((EditText) sectionView.findViewById(Ids.notesEditText))
                .getText()
                .toString();

        values.objectSerial = sectionData.getSerial();
        values.objectType = sectionData.getObjectType();

        NoteEntry.exportNotes(getActivity(), new NoteEntry.Values[]{values});
    }

    protected void saveNote() {

        // A flush that comes before buildView has nothing to read, so it saves nothing.
        if (sectionView == null) {
            return;
        }

        EditText noteEditText = (EditText) sectionView.findViewById(Ids.notesEditText);
        // The rating is read even when the bar is hidden, in which case it keeps whatever bindNote
        // set.
        float rating = ((RatingBar) sectionView.findViewById(Ids.notesRatingBar)).getRating();
        String text = noteEditText.getText().toString().trim();

        // Example: baseline "Good" with rating 3, field "Good " with rating 3: the trimmed text
        // matches, so nothing is saved. Raising the rating to 4 saves.
        if ((!savedValues.text.equals(text)) || (savedValues.rating != rating)) {
            NoteEntry.save(sectionData.getObjectType(), sectionData.getSerial(), text, rating);

            SyncHelper syncHelper = Product.getInstance().getSyncHelper();

            // Sync data
            if (syncHelper.isAvailable() && AppSettings.getInstance().isSyncEnabled()) {
                syncHelper.sync();
            }

            // Update the saved value
            savedValues.text = text;
            savedValues.rating = rating;
        }
    }

    @Override
    protected View buildView(ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(activityRef.get());
        View v = inflater.inflate(Layouts.details_notes, parent, false);

        RatingBar ratingBar = (RatingBar) v.findViewById(Ids.notesRatingBar);
        EditText notes = (EditText) v.findViewById(Ids.notesEditText);
        Button btnExport = (Button) v.findViewById(Ids.notesExportBtn);

        if (!AppConfig.getDisableNotesStarRating()) {
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.GONE);
        }

        // Runs after the visibility choice. It fills the rating even when the bar is hidden.
        bindNote(notes, ratingBar);

        if (AppConfig.getEnableExportNoteDetail()) {

            btnExport.setText(ErrorMessages.getExportNotesLabel());

            btnExport.setOnClickListener(v1 -> {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The keyboard is hidden before the dialog so it does not cover the choices.
                AdvertisingUtils.hideKeyboard(activity, v1);
                DialogInterface.OnClickListener clickListener = (dialog, which) -> {
                    // The positive button exports only this note. The neutral button saves pending
                    // edits first, so the export of all notes includes them. Cancelling does
                    // neither.
                    if (which == AlertDialog.BUTTON_POSITIVE) {
                        exportNote();
                    } else {
                        saveNote();
                        NoteEntry.exportAllNotes(activity);
                    }
                };

                new AlertDialog.Builder(activity).setTitle(Strings.export_notes)
                        .setCancelable(true).setPositiveButton(Strings.export_this_note, clickListener)
                        .setNeutralButton(Strings.export_all_notes, clickListener).show();
            });

        } else {
            btnExport.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public SectionItem.Visibility getVisibility() {
        SectionItem.Visibility visibility = SectionItem.Visibility.VISIBLE;
        // Only Attendee data is checked. Example: current user serial 7 and attendee serial 7 give
        // NOT_ATTACHED. Every other case stays VISIBLE.
        if (sectionData instanceof Attendee) {
            DataObject dataObject = AppSettings.getInstance().getCurrentUser();
            if (dataObject != null && dataObject.getSerial() == sectionData.getSerial()) {
                visibility = SectionItem.Visibility.NOT_ATTACHED;
            }
        }
        return visibility;
    }

    @Override
    public void onFlushChanges() {
        saveNote();
    }

    protected void bindNote(EditText editText, RatingBar bar) {
        // Format the UI
        editText.setHint(ErrorMessages.getNotesHint());

        // Fetch the values
        NoteEntry.Values values = NoteEntry.find(sectionData.getObjectType(), sectionData.getSerial());

        // With no stored note the fields stay empty and the default baseline is kept.
        if (values != null) {
            editText.setText(values.text);
            bar.setRating(values.rating);
            savedValues = values;
        }

    }


    /**
     * Every lifecycle callback below goes to LifecycleDispatcher. Only onFlushChanges does local
     * work.
     */
    @Override
    public void onPrepareState(Bundle args) {
        LifecycleDispatcher.dispatchPrepareState(this, args);
    }

    @Override
    public boolean isBusy() {
        return LifecycleDispatcher.dispatchIsBusy(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchSaveState(this, savedInstanceState);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onStart() {
        LifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onStop() {
        LifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public void onDestroy() {
        LifecycleDispatcher.dispatchDestroy(this);
    }

}
