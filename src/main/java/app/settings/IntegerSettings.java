/*
 * Reads an integer setting from the app settings store, an Android integer resource, or a
 * key-value table's cached text. Each method returns a Result tagged with its source. Text sources
 * are parsed with Integer parsing, and empty or invalid text keeps the caller's default with found
 * false.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import app.database.AppSettings;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.KeyValueDbTable;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;

public class IntegerSettings implements SettingProvider<Integer>
{

    private final Context context;

    private final KeyValueDbTable database;

    private AppSettings store;

    public IntegerSettings(Context context, KeyValueDbTable database, AppSettings store)
    {
        this.context = context;
        this.database = database;
        this.store = store;
    }

    @Override
    public synchronized Result<Integer> readFromAppDatabase(String key, Integer defaultValue)
    {
        if (store != null) {
            Result<String> stringValue = store.findKey(key);
            // When the store has the key, its answer is final for this source. Text such as "3.0"
            // or "3000000000", which is past the int range, fails to parse and returns the default
            // with found false.
            if (stringValue.isFound()) {
                Integer value = defaultValue;

                boolean foundResult = false;

                if (AdvertisingUtils.isNotEmpty(stringValue.getResult())) {
                    try {
                        value = Integer.parseInt(stringValue.getResult());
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
    public synchronized Result<Integer> readFromResources(String key, Integer defaultValue)
    {
        Integer result = defaultValue;

        boolean foundResult = false;

        // Check to see if there is a resource value.
        int resId = ButtonBinder.getIdentifier("integer", key);

        // Unlike the double, float and long providers, this reads a real integer resource, so no
        // string parsing happens here.
        if (resId > 0) {
            result = context.getResources().getInteger(resId);
            foundResult = true;
        }

        return new Result<>(key, Result.RESOURCE, result, foundResult);
    }


    @Override
    public synchronized Result<Integer> readFromDatabase(String key, Integer defaultValue)
    {
        Integer result = defaultValue;

        boolean foundResult = false;

        if (database != null && database.isOpen()) {
            String value;

            try {
                value = database.getCachedValue(key);

                // Null or empty text is skipped. Non-numeric or overflowing text throws
                // NumberFormatException, which is caught below and keeps the default.
                if (!TextUtils.isEmpty(value)) {
                    result = Integer.valueOf(value);
                    foundResult = true;
                }
            } catch (NumberFormatException ignore) {

            } catch (KeyValueDbTable.KeyNotFoundException e) {
                // A missing key is logged and reported as not found, not rethrown.
                Logger.d("IntegerSettings", e.getMessage());
            }
        }

        return new Result<>(key, Result.DATABASE, result, foundResult);
    }


}
