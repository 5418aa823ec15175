/*
 * Reads a double setting from the app settings store, from a string resource parsed as a number,
 * or from a key-value table's cached text. Each lookup returns a Result tagged with its source.
 * Text that is empty or fails to parse leaves the caller's default in place with found false, so
 * callers can tell a parsed value from a fallback.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import app.database.AppSettings;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.KeyValueDbTable;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;

public class DoubleSettings implements SettingProvider<Double>
{

    private final Context context;

    private final KeyValueDbTable database;

    private AppSettings store;

    public DoubleSettings(Context context, KeyValueDbTable database, AppSettings store)
    {
        this.context = context;
        this.database = database;
        this.store = store;
    }

    @Override
    public synchronized Result<Double> readFromAppDatabase(String key, Double defaultValue)
    {
        if (store != null) {
            Result<String> stringValue = store.findKey(key);
            // Once the store has the key, this method answers for it even if parsing fails. For
            // example "abc" gives the default with found false, and the final return is not
            // reached.
            if (stringValue.isFound()) {
                Double value = defaultValue;

                boolean foundResult = false;

                if (AdvertisingUtils.isNotEmpty(stringValue.getResult())) {
                    try {
                        value = Double.parseDouble(stringValue.getResult());
                        foundResult = true;

                    } catch (NumberFormatException ignore) {
                    }
                }

                return new Result<>(key, Result.APP_DATABASE, value, foundResult);
            }
        }

        return new Result<>(key, Result.APP_DATABASE, defaultValue, false);
    }

    @Override
    public synchronized Result<Double> readFromResources(String key, Double defaultValue)
    {
        Double result = defaultValue;

        boolean foundResult = false;

        // Check to see if there is a resource value.
        int resId = ButtonBinder.getIdentifier("string", key);

        // The value is kept as a string resource and parsed here, so "2.5" gives 2.5. A missing
        // resource or unparsable text both keep the default.
        if (resId > 0) {
            String stringValue = context.getResources().getString(resId);

            if (!TextUtils.isEmpty(stringValue)) {
                try {
                    result = Double.valueOf(stringValue);
                    foundResult = true;

                } catch (NumberFormatException ignore) {
                }
            }
        }

        return new Result<>(key, Result.RESOURCE, result, foundResult);

    }

    @Override
    public synchronized Result<Double> readFromDatabase(String key, Double defaultValue)
    {
        Double result = defaultValue;

        boolean foundResult = false;

        if (database != null && database.isOpen()) {
            String value;

            try {
                value = database.getCachedValue(key);

                // TextUtils.isEmpty also screens out a null cached value, which would otherwise
                // make Double.valueOf throw a NullPointerException that is not caught here.
                if (!TextUtils.isEmpty(value)) {
                    result = Double.valueOf(value);
                    foundResult = true;
                }
            } catch (NumberFormatException ignore) {

            } catch (KeyValueDbTable.KeyNotFoundException e) {
                // A parse failure and a missing key both leave the default with found false. Only
                // the missing key is logged.
                Logger.d("DoubleSettings", e.getMessage());
            }
        }

        return new Result<>(key, Result.DATABASE, result, foundResult);
    }

}
