/*
 * Reads a long setting from the app settings store, a string resource, or a key-value table's
 * cached text, parsing each as a long. Each method returns a Result carrying its source and a
 * found flag. The flag is false whenever the text is missing, empty or not a whole number, and in
 * that case the caller's default is kept.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import app.database.AppSettings;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.KeyValueDbTable;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;

public class LongSettings implements SettingProvider<Long>
{

    private final Context context;

    private final KeyValueDbTable database;

    private AppSettings store;

    public LongSettings(Context context, KeyValueDbTable database, AppSettings store)
    {
        this.context = context;
        this.database = database;
        this.store = store;
    }

    @Override
    public synchronized Result<Long> readFromAppDatabase(String key, Long defaultValue)
    {
        if (store != null) {
            Result<String> stringValue = store.findKey(key);
            // If the store holds the key, this source answers even when parsing fails.
            // "10000000000" parses as it fits in a long, while "1.5" returns the default with
            // found false.
            if (stringValue.isFound()) {
                Long value = defaultValue;

                boolean foundResult = false;

                if (AdvertisingUtils.isNotEmpty(stringValue.getResult())) {
                    try {
                        value = Long.parseLong(stringValue.getResult());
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
    public synchronized Result<Long> readFromResources(String key, Long defaultValue)
    {
        Long result = defaultValue;

        boolean foundResult = false;

        // Check to see if there is a resource value.
        int resId = ButtonBinder.getIdentifier("string", key);

        // The long is kept as a string resource and parsed. An id of zero or less, empty text or
        // bad text all leave the default.
        if (resId > 0) {
            String stringValue = context.getResources().getString(resId);

            if (!TextUtils.isEmpty(stringValue)) {
                try {
                    result = Long.valueOf(stringValue);
                    foundResult = true;

                } catch (NumberFormatException ignore) {
                }
            }
        }

        return new Result<>(key, Result.RESOURCE, result, foundResult);

    }



    @Override
    public synchronized Result<Long> readFromDatabase(String key, Long defaultValue)
    {
        Long result = defaultValue;

        boolean foundResult = false;

        if (database != null && database.isOpen()) {
            String value;

            try {
                value = database.getCachedValue(key);

                // The emptiness check guards against null or "" reaching Long.valueOf. Invalid
                // digits are caught below as NumberFormatException.
                if (!TextUtils.isEmpty(value)) {
                    result = Long.valueOf(value);
                    foundResult = true;
                }
            } catch (NumberFormatException ignore) {

            } catch (KeyValueDbTable.KeyNotFoundException e) {
                // A missing key is logged and treated as not found, like a parse failure.
                Logger.d("LongSettings", e.getMessage());
            }
        }

        return new Result<>(key, Result.DATABASE, result, foundResult);
    }


}
