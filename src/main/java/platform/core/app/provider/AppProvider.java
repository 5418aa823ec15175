package platform.core.app.provider;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.selbero.azimov.adapters.BaseCursorAdapter;

import core.product.Product;

/**
 * The app's provider of shared pieces: its components (from the Product) and its session rows.
 */
public final class AppProvider {

    private static final AppProvider INSTANCE = new AppProvider();

    public static AppProvider get() {
        return INSTANCE;
    }

    public <T> T getComponent(Class<T> type) {
        return Product.getInstance().getComponent(type);
    }

    /** Session rows over the cursor (null until one is swapped in); a tap goes to the listener. */
    public BaseCursorAdapter createSessionAdapter(Context context, Cursor cursor, View.OnClickListener listener) {
        return new BaseCursorAdapter(context, cursor, listener);
    }
}
