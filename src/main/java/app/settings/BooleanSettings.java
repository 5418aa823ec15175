/*
 * Reads a boolean setting from one of three places: the app settings store, an Android bool
 * resource, or a key-value table's cached text. Each method returns a Result tagged with its
 * source, with found set only when a real value was read. Text values count as true for "1",
 * "true" and "yes" and as false for "0", "false" and "no", compared without case. Any other text
 * keeps the caller's default and reports not found. The methods don't call each other, so the
 * caller picks the order of sources.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import app.database.AppSettings;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.KeyValueDbTable;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;

public class BooleanSettings implements SettingProvider<Boolean>
{

    /**
     * Both arrays are matched with equalsIgnoreCase, so "YES" and "True" count as true. A value in
     * neither array is treated as unrecognised.
     */
    private final static String[] trueValues = {
        "1",
        "true",
        "yes"
    };

    private final static String[] falseValues = {
        "0",
        "false",
        "no"
    };

    private final Context context;

    private final KeyValueDbTable database;

    private AppSettings store;

    /**
     * The store may be null, and then readFromAppDatabase reports not found. The database may be
     * null or closed, which readFromDatabase checks on each call.
     */
    public BooleanSettings(Context context, KeyValueDbTable database, AppSettings store)
    {
        this.context = context;
        this.database = database;
        this.store = store;
    }

    @Override
    public Result<Boolean> readFromAppDatabase(String key, Boolean defaultValue)
    {
        if (store != null) {
            Result<String> stringValue = store.findKey(key);
            // Once the store has the key, this branch answers for it even when the text is empty
            // or unrecognised. It returns the default with found false rather than falling through
            // to the final return.
            if (stringValue.isFound()) {
                Boolean value = defaultValue;
                boolean foundValue = false;
                String result = stringValue.getResult();
                if (AdvertisingUtils.isNotEmpty(result)) {
                    for (String tVal : trueValues) {
                        if (result.equalsIgnoreCase(tVal)) {
                            value = true;
                            foundValue = true;
                            break;
                        }
                    }

                    if (!foundValue) {
                        for (String fVal : falseValues) {
                            if (result.equalsIgnoreCase(fVal)) {
                                value = false;
                                foundValue = true;
                                break;
                            }
                        }
                    }
                }

                return new Result<>(key, Result.APP_DATABASE, value, foundValue);
            }
        }

        return new Result<>(key, Result.APP_DATABASE, defaultValue, false);
    }

    @Override
    public synchronized Result<Boolean> readFromResources(String key, Boolean defaultValue)
    {
        boolean foundResult = false;
        Boolean result = defaultValue;
        // Check to see if there is a resource value.
        int resId = ButtonBinder.getIdentifier("bool", key);

        // A resource id of zero or less is taken to mean there is no bool resource by that name,
        // so the default comes back with found false.
        if (resId > 0) {
            result = context.getResources().getBoolean(resId);
            foundResult = true;
        }


        return new Result<>(key, Result.RESOURCE, result, foundResult);
    }



    @Override
    public synchronized Result<Boolean> readFromDatabase(String key,  Boolean defaultValue)
    {

        Boolean result = defaultValue;

        boolean foundResult = false;

        if (database != null && database.isOpen()) {
            String value;

            try {
                value = database.getCachedValue(key);

                // Null or empty text is skipped. For example "" or an unmatched "maybe" yields the
                // default with found false, just as a missing key does.
                if (!TextUtils.isEmpty(value)) {
                    for (String tVal : trueValues) {
                        if (value.equalsIgnoreCase(tVal)) {
                            result = true;
                            foundResult = true;
                            break;
                        }
                    }

                    if (!foundResult) {
                        for (String fVal : falseValues) {
                            if (value.equalsIgnoreCase(fVal)) {
                                result = false;
                                foundResult = true;
                                break;
                            }
                        }
                    }
                }
            } catch (KeyValueDbTable.KeyNotFoundException e) {
                // A missing key is logged and treated as not found instead of being thrown to the
                // caller.
                Logger.d("BooleanSettings", e.getMessage());
            }
        }

        return new Result<>(key, Result.DATABASE, result, foundResult);
    }


}
