/*
 * Reads a string setting from the app settings store, a string resource, or a key-value table's
 * cached text. No parsing is needed, so any value the source returns counts as found.
 */
package app.settings;

import android.content.Context;

import app.database.AppSettings;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.KeyValueDbTable;
import com.selbero.azimov.util.Logger;

public class StringSettings implements SettingProvider<String>
{
    private final Context context;

    private final KeyValueDbTable database;

    private AppSettings store;

    public StringSettings(Context context, KeyValueDbTable database, AppSettings store)
    {
        this.context = context;
        this.database = database;
        this.store = store;
    }

    @Override
    public Result<String> readFromAppDatabase(String key, String defaultValue)
    {
        // The store's own Result is returned as is, so the defaultValue is ignored whenever a
        // store is present.
        if (store != null) {
            return store.findKey(key);
        }
        return new Result<>(key, Result.APP_DATABASE, defaultValue, false);
    }



    @Override
    public synchronized Result<String> readFromResources(String key, String defaultValue)
    {
        String result = defaultValue;

        boolean foundResult = false;

        // Check to see if there is a resource value.
        int resId = ButtonBinder.getIdentifier("string", key);

        // An id of zero or less means no string resource by that name. Otherwise the resource text
        // is used even if it is empty.
        if (resId > 0) {
            result = context.getString(resId);
            foundResult = true;
        }


        return new Result<>(key, Result.RESOURCE, result, foundResult);
    }


    @Override
    public synchronized Result<String> readFromDatabase(String key, String defaultValue)
    {

        String result = defaultValue;

        boolean foundResult = false;


        if (database != null && database.isOpen()) {
            try {
                // Unlike the numeric providers, any cached value, including an empty or null
                // string, is accepted and marked found. Only a missing key keeps the default.
                result = database.getCachedValue(key);
                foundResult = true;
            } catch (KeyValueDbTable.KeyNotFoundException e) {
                Logger.d("StringSettings", e.getMessage());
            }
        }


        return new Result<>(key, Result.DATABASE, result, foundResult);
    }

}
