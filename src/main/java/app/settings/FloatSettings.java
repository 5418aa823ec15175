/*
 * Reads a float setting from the app settings store, a string resource, or a key-value table's
 * cached text, parsing each as a float. Every method returns a Result naming its source. Found is
 * true only when non-empty text parsed; otherwise the caller's default is returned unchanged.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import app.database.AppSettings;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.KeyValueDbTable;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;

public class FloatSettings implements SettingProvider<Float>
{

    private final Context context;

    private final KeyValueDbTable database;

    private AppSettings store;

    public FloatSettings(Context context, KeyValueDbTable database, AppSettings store)
    {
        this.context = context;
        this.database = database;
        this.store = store;
    }

    @Override
    public synchronized Result<Float> readFromAppDatabase(String key, Float defaultValue) {
        if (store != null) {
            Result<String> stringValue = store.findKey(key);
            // A key present in the store settles the answer here even when its text is empty or
            // bad, so unparsable text returns the default with found false.
            if (stringValue.isFound()) {
                Float value = defaultValue;

                boolean foundResult = false;

                if (AdvertisingUtils.isNotEmpty(stringValue.getResult())) {
                    try {
                        // Out-of-range text does not throw: "1e40" parses to Infinity and counts
                        // as found.
                        value = Float.parseFloat(stringValue.getResult());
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
    public synchronized Result<Float> readFromResources(String key, Float defaultValue)
    {
        Float result = defaultValue;

        boolean foundResult = false;

        // Check to see if there is a resource value.
        int resId = ButtonBinder.getIdentifier("string", key);

        // The float is stored as a string resource and parsed, so "0.75" gives 0.75f. An id of
        // zero or less means no such resource.
        if (resId > 0) {
            String stringValue = context.getResources().getString(resId);

            if (!TextUtils.isEmpty(stringValue)) {
                try {
                    result = Float.valueOf(stringValue);
                    foundResult = true;

                } catch (NumberFormatException ignore) {
                }
            }
        }

        return new Result<>(key, Result.RESOURCE, result, foundResult);

    }


    @Override
    public synchronized Result<Float> readFromDatabase(String key, Float defaultValue)
    {
        Float result = defaultValue;

        boolean foundResult = false;

        if (database != null && database.isOpen()) {
            String value;

            try {
                value = database.getCachedValue(key);

                // Null or empty text is skipped before parsing, so it yields the default with
                // found false instead of an exception.
                if (!TextUtils.isEmpty(value)) {
                    result = Float.valueOf(value);
                    foundResult = true;
                }

            } catch (NumberFormatException ignore) {

            } catch (KeyValueDbTable.KeyNotFoundException e) {
                // A missing key is only logged. Like a parse failure, it leaves the default with
                // found false.
                Logger.d("FloatSettings", e.getMessage());
            }
        }

        return new Result<>(key, Result.DATABASE, result, foundResult);
    }

}
