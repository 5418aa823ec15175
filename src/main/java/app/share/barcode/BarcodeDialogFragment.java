/*
 * Builds an alert dialog that shows the stored code value from SyncSession as a barcode image,
 * sized and formatted by the navigation arguments, with a neutral close button. Without arguments
 * it still opens, with an empty image and the fallback title.
 */
package app.share.barcode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import app.config.ErrorMessages;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.fragments.BaseDialogFragment;
import com.selbero.azimov.services.SyncSession;
import com.selbero.azimov.util.AdvertisingUtils;

public class BarcodeDialogFragment extends BaseDialogFragment {
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Starts empty so that, without arguments, the configured barcode text becomes the title.
        String title = "";
        final ImageView view = new ImageView(getActivity());
        final MessageArguments messageArguments = getNavigationFromArgs();

        // When the arguments are null, no barcode is generated and the image view keeps no bitmap
        // and no padding.
        if (null != messageArguments) {
            title = messageArguments.getTitle();

            final int width = messageArguments.getWidth();
            final int height = messageArguments.getHeight();
            final String format = messageArguments.getFormat();
            final String data = SyncSession.getPrefQrCode();
            final BarcodeGenerator barcodeGenerator = new BarcodeGenerator(width, height, format, data);
            // toBitmap returns null when encoding fails, which leaves the image view blank.
            view.setImageBitmap(barcodeGenerator.toBitmap());

            final int padding = AdvertisingUtils.dpToPx(5);
            view.setPadding(padding, padding, padding, padding);
        }

        // TextUtils.isEmpty accepts null, so a null title from the arguments also falls back to
        // the configured text.
        final String dialogTitle = TextUtils.isEmpty(title) ? ErrorMessages.getBarcodeText() : title;
        return new AlertDialog.Builder(getActivity())
                .setTitle(dialogTitle)
                .setView(view)
                .setNeutralButton(com.selbero.azimov.R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
    }

}
