/*
 * Full-screen barcode page. onViewCreated binds the image and text views, then onActivityCreated,
 * which runs afterward, builds the barcode from the navigation arguments and the stored code value
 * and fills both views. The cancel menu item pops back through the host activity.
 */
package app.share.barcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import app.config.ErrorMessages;
import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.fragments.BaseLifecycleFragment;
import com.selbero.azimov.services.SyncSession;

/**
 * Displays a barcode on the screen.
 */
public class BarcodeFragment extends BaseLifecycleFragment {

    /**
     * Does nothing when the fragment is no longer attached to an activity.
     */
    private void goBack() {
        final ComponentActivity activity = getActivity();

        if (null != activity) {
            activity.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.barcode_fragment, container, false);
    }

    // Renders the barcode for the navigation arguments into the bound views.
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The navigation arguments are read without a null check, so they must be present when
        // this fragment starts.
        final MessageArguments messageArguments = getNavigation();
        final int width = messageArguments.getWidth();
        final int height = messageArguments.getHeight();
        final String format = messageArguments.getFormat();
        final String data = SyncSession.getPrefQrCode();

        final BarcodeGenerator generator = new BarcodeGenerator(width, height, format, data);
        // barcodeView was assigned in onViewCreated, which runs before this method; a null bitmap
        // from a failed encoding clears the image.
        this.barcodeView.setImageBitmap(generator.toBitmap());
        // Uses the same configured barcode text that the dialog version uses as its fallback
        // title.
        this.instructionsView.setText(ErrorMessages.getBarcodeText());
    }

    /**
     * Null until onViewCreated binds it.
     */
    private ImageView barcodeView;
    private TextView instructionsView;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.barcodeView = view.findViewById(R.id.iv_barcode);
        this.instructionsView = view.findViewById(R.id.tv_barcode_instructions);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first leaves only this screen's menu items in the menu.
        menu.clear();
        inflater.inflate(R.menu.menu_barcode_viewer, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_item_cancel) {
            goBack();
        }

        // Every item is reported as handled, not only the cancel item.
        return true;
    }

}
