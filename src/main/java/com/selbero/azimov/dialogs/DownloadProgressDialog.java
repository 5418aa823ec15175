package com.selbero.azimov.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.Strings;
import com.selbero.azimov.contract.ProgressCallback;
import com.selbero.azimov.util.NetUtils;

/**
 * Shows the progress of the database download
 */
public class DownloadProgressDialog extends DialogFragment implements ProgressCallback {

    /**
     * The progress to increase
     */
    private ProgressBar progressBar;

    /**
     * The base view of the dialog
     *
     * @param inflater           the layout inflater
     * @param container          the container
     * @param savedInstanceState the saved state
     * @return the view of the dialog
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned rather than added to the container.
        return inflater.inflate(Layouts.discover_db_download_dialog, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no title
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(Ids.circular_progress);

        // Create a special warning
        if (!NetUtils.isOnline()) {
            // update the text
            TextView tv = (TextView) view.findViewById(Ids.discover_download_db_dialog_text);
            // When offline, the text changes and the bar is hidden. setProgress still updates the
            // hidden bar.
            tv.setText(Strings.discover_db_download_dialog_text1_offline);

            // hide the progress bar
            view.findViewById(Ids.circular_progress).setVisibility(View.GONE);
        }
    }

    @Override
    public void setProgress(int progress) {
        // Only valid after onViewCreated, which is where progressBar is assigned.
        progressBar.setProgress(progress);

        // Any value of 100 or more takes the completion path, so an overshoot such as 101 still
        // ends here.
        if (progress >= 100) {
            dismiss();
        }
    }

    @Override
    public void onFinished(String result) {
        // A late onFinished in this state does nothing.
        if (getView() == null) {
            return;
        }

        dismiss();
    }
}
