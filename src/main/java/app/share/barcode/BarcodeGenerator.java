/*
 * Encodes a text value into a black-and-white bitmap with ZXing. The constructor turns the format
 * name into a BarcodeFormat once; toBitmap asks MultiFormatWriter for a bit matrix at the
 * requested size and paints each set module black and every other pixel white. Encoding errors are
 * logged and give a null bitmap.
 */
package app.share.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.selbero.azimov.util.Logger;

import java.util.Locale;

/**
 * Generates a barcode image bitmap of code.
 */
public class BarcodeGenerator {

    public BarcodeGenerator(final int width, final int height, final String format, final String code) {
        this.width = width;
        this.height = height;
        this.contents = code;
        this.format = parseFormat(format);
    }

    private BarcodeFormat parseFormat(final String format) {
        // Stays null for a null or unknown name, and that null format is what toBitmap then passes
        // to encode.
        BarcodeFormat parseFormat = null;

        if (null != format) {
            // Matching ignores case and underscores: "qr_code" becomes "QRCODE", which equals
            // QR_CODE once its underscore is removed; Locale.US keeps uppercasing the same on
            // every device locale.
            final String formatChecker = format.toUpperCase(Locale.US).replace("_", "");

            for (final BarcodeFormat value : BarcodeFormat.values()) {
                if (value.toString().replace("_", "").equals(formatChecker)) {
                    parseFormat = value;
                    break;
                }
            }
        }

        return parseFormat;
    }

    private final int width;
    private final int height;
    private final String contents;
    private BarcodeFormat format;

    /**
     * Converts parsed code to a bitmap
     *
     * @return <code>Bitmap</code> of code
     */
    public Bitmap toBitmap() {

        final MultiFormatWriter writer = new MultiFormatWriter();
        // Stays null if encoding or bitmap creation throws.
        Bitmap bmp = null;

        try {
            final BitMatrix bitMatrix = writer.encode(this.contents, this.format, this.width, this.height, null);
            // The matrix may differ from the requested width and height, so the bitmap takes its
            // size from the matrix.
            final int bitMWidth = bitMatrix.getWidth();
            final int bitMHeight = bitMatrix.getHeight();
            bmp = Bitmap.createBitmap(bitMWidth, bitMHeight, Bitmap.Config.ARGB_8888);

            for (int i = 0; i < bitMWidth; i++) {
                for (int j = 0; j < bitMHeight; j++) {
                    // One setPixel call per pixel: a 300 by 300 matrix makes 90,000 calls.
                    bmp.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }

        } catch (final Exception e) {
            Logger.error("Barcode", "generateQRCode", e);
        }

        return bmp;
    }
}
