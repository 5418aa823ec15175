package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.KeyValueDbTable;

public class BitmapLoader
{
    private final Context context;

    private final KeyValueDbTable database;

    public BitmapLoader(Context context, KeyValueDbTable database)
    {
        this.context = context;
        this.database = database;
    }

    /**
     * Tries the key as a database blob first, then as a drawable resource of the same name, and
     * returns null if neither decodes. Images are only ever scaled down, never up.
     */
    public synchronized Bitmap loadBitmap(String key, int width, int height)
    {
        Bitmap draw = null;
        if (this.database != null && this.database.isOpen()) {
            try {
                // Any failure, such as a missing key, a null blob or undecodable bytes, is
                // swallowed and leaves draw null, so the resource lookup still runs.
                byte[] data = this.database.getBlob(key);
                draw = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception ignore) {

            }
        }
        if (draw == null) {
            // Check the resources...
            int resId = ButtonBinder.getIdentifier("drawable", key);

            if (resId != 0) {
                draw = BitmapFactory.decodeResource(context.getResources(), resId);
            }
        }

        if (draw != null) {
            int bWidth = draw.getWidth();
            int bHeight = draw.getHeight();

            // Scale down to fit the requested bounds, keeping the aspect ratio.
            if (bWidth > width || bHeight > height) {
                int maxWidth;
                int maxHeight;
                // The side that exceeds its bound by the larger ratio sets the scale, and the other
                // side is scaled by the same ratio with integer division. For example, 400x300 into
                // 200x200 gives 200x(300*200/400) = 200x150.
                if ((long) bWidth * height >= (long) bHeight * width) {
                    maxWidth = width;
                    maxHeight = ((bHeight * width ) / bWidth);
                } else {
                    maxHeight = height;
                    maxWidth = ((bWidth * height ) / bHeight);
                }

                draw = Bitmap.createScaledBitmap(draw, maxWidth, maxHeight, true);
            }
        }

        return draw;
    }
}
