/*
 * Resolves named settings as strings, numbers, booleans, JSON and bitmaps through one static
 * facade over a singleton. initialize must run first. After that, initDatabase, applyDbTable and
 * setValueSource swap in a key-value table or a value source, and each of them rebuilds every
 * typed store over the current pair. Typed getters first check the process-wide KeyValueCache
 * under a key built from the setting name and the default. On a miss they ask lookupValue, which
 * walks resource, database and app-database sources in a fixed order and falls back to the
 * caller's default.
 */
package com.selbero.azimov;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.selbero.azimov.model.AppContext;
import com.selbero.azimov.model.KeyValueCache;
import com.selbero.azimov.model.KeyValueDbTable;
import com.selbero.azimov.multievent.MultiEventModePrefs;
import com.selbero.azimov.util.ConfigStore;
import com.selbero.azimov.util.Logger;

import app.database.AppSettings;
import app.settings.BitmapLoader;
import app.settings.BooleanSettings;
import app.settings.DoubleSettings;
import app.settings.FloatSettings;
import app.settings.IntegerSettings;
import app.settings.LongSettings;
import app.settings.SettingProvider;
import app.settings.SettingProvider.Result;
import app.settings.StringSettings;

import app.core.config.session.AppSessionHolder;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings
{
      /**
       * Set only by initialize. Every static getter goes through checkInitialized, which throws
       * NullPointerException while this is null.
       */
      private static Settings instance;
      /**
       * Handed to every typed store except the bitmap loader; it stays null until setValueSource
       * supplies one.
       */
      private AppSettings valueSource;
      /**
       * Handed to all stores. It is null until applyDbTable or initDatabase supplies a table, and
       * it stays null when no config store exists.
       */
      private KeyValueDbTable dbTable;

      /**
       * The typed stores are rebuilt together by initStores, so they always share the same table
       * and value source.
       */
      private StringSettings stringStore;
      private LongSettings longStore;
      private FloatSettings floatStore;
      private DoubleSettings doubleStore;
      private IntegerSettings intStore;
      private BooleanSettings booleanStore;
      private BitmapLoader cacheStore;


      /**
       * Set a custom source for values.
       */
      public static void setValueSource(AppSettings valueSource)
      {
            // Requires initialize to have run first. The stores receive the source only when they
            // are constructed, so initStores must follow the assignment for lookups to see it.
            instance.valueSource = valueSource;
            instance.initStores(Controller.getContext());
      }

      /**
       * Add the key-value table of the current database to query.
       * @param context
       */
      public static void initDatabase(Context context)
      {
            ConfigStore dbStore = AppContext.getConfigStore();

            KeyValueDbTable table = null;
            // With no config store the table stays null, and applyDbTable then installs stores
            // without a table, replacing any table set before.
            if(dbStore != null)
            {
                  SQLiteDatabase db = dbStore.getDatabase();
                  // Reads the "settings_kv" table through its key, value and default_value
                  // columns.
                  table = new KeyValueDbTable(db,"settings_kv","key","value","default_value");
            }

            Settings.applyDbTable(table);
      }

      /**
       * Initialize the singleton instance.
       *
       * @param context
       */
      public static void initialize(Context context)
      {
            if(context == null)
            {
                  throw new NullPointerException("context == null");
            }
            instance = new Settings(context);
      }

      /**
       * Complete reload of the settings table.
       */
      public static void reload()
      {
            // Only the stores are rebuilt here. Values already in KeyValueCache are still returned
            // first by the cached getters.
            Context ctx = Controller.getContext();
            initDatabase(ctx);
      }

      private Settings(Context context)
      {
            valueSource = null;
            dbTable = null;
            // Stores start with no table and no value source; initDatabase or setValueSource
            // supplies them later.
            initStores(context);
      }

      private void initStores(Context context)
      {
            floatStore = new FloatSettings(context, dbTable, valueSource);
            intStore = new IntegerSettings(context, dbTable, valueSource);
            longStore = new LongSettings(context, dbTable, valueSource);
            doubleStore = new DoubleSettings(context, dbTable, valueSource);
            booleanStore = new BooleanSettings(context, dbTable, valueSource);
            stringStore = new StringSettings(context, dbTable, valueSource);
            // The bitmap loader gets the table only, not the value source.
            cacheStore = new BitmapLoader(context, dbTable);
      }

      private FloatSettings getFloatStore()
      {
            return floatStore;
      }

      private IntegerSettings getIntStore()
      {
            return intStore;
      }

      private LongSettings getLongStore()
      {
            return longStore;
      }

      private DoubleSettings getDoubleStore()
      {
            return doubleStore;
      }

      private BooleanSettings getBooleanStore()
      {
            return booleanStore;
      }

      private StringSettings getStringStore()
      {
            return stringStore;
      }

      private BitmapLoader getCache()
      {
            return cacheStore;
      }

      /**
       * Initializes the store with a KeyValue DB Table.
       * @param table
       */
      public void setTable(KeyValueDbTable table)
      {
            // Instance-level entry used by applyDbTable. Passing null removes the table from all
            // stores.
            dbTable = table;
            initStores(Controller.getContext());
      }

      public static void applyDbTable(KeyValueDbTable table)
      {
            checkInitialized();
            instance.setTable(table);
      }

      /**
       * The default is part of the key, so one setting read with two defaults is cached twice. For
       * example, key "title" with default "Hi" gives "SettingsKV_title__Hi", and with null it
       * gives "SettingsKV_title__null".
       */
      public static String buildKey(String key, String def)
      {
            String cacheKey = "SettingsKV_"+key+"__"+def;
            return cacheKey;
      }

      /**
       * Return the String value of a key.
       * @param key
       * @param def
       * @return
       */
      public static String getStringOr(String key, String def)
      {
            checkInitialized();
            String cacheKey = buildKey(key, def);

            String value = null;
            // On a cache hit the stores are not consulted at all, so a later change in a source
            // only shows once that cache entry is gone.
            if (KeyValueCache.getInstance().contains(cacheKey))
            {
                  value = KeyValueCache.getInstance().getString(cacheKey, def);
                  logValue(Log.VERBOSE, new Result<>(key, "cache", value, true));
            }
            else
            {
                  value = instance.lookupValue(instance.getStringStore(), key, def);
                  // Stored even when the value is null, which happens when no source has the key
                  // and def is null.
                  KeyValueCache.getInstance().putString(cacheKey, value);
            }
            return value;
      }

      public static String getString(final String key)
      {
            return getStringOr(key, null);
      }

      /** Same as {@link #getStringRes(String, int)}. */
      public static String getString(final String key, final int resId) {
        return getStringRes(key, resId);
      }

      public static String getStringRes(final String key, final int resId)
      {
            Context ctx = Controller.getContext();
            // The resource text becomes the default, and so it also becomes part of the cache key.
            return getStringOr(key, ctx.getString(resId));
      }

      /**
       * Return the String array value of a key.
       * @param key
       * @param def
       * @return
       */
      public static String[] getStringArrayOr(String key, String[] def)
      {
            checkInitialized();
            // The key leaves out the default and the lookup uses null as its default, so the
            // cached entry does not depend on def. def is returned only when no source has a
            // value.
            String cacheKey = "SettingsKV_"+key;

            String value = null;
            if (KeyValueCache.getInstance().contains(cacheKey))
            {
                  value = KeyValueCache.getInstance().getString(cacheKey, (String)null);
                  logValue(Log.VERBOSE, new Result<>(key, "cache", value, true));
            }
            else
            {
                  value = instance.lookupValue(instance.getStringStore(), key, null);
                  KeyValueCache.getInstance().putString(cacheKey, value); // set the cache in any case, even though this might be null
            }
            if (value != null)
            {
                  // Splits on commas with String.split, which drops trailing empty parts: "a,b,"
                  // gives ["a","b"]. An empty stored value gives a one-element array holding "".
                  return value.split(",");
            }
            return def;
      }

      /**
       * Return the JSON Array value of a key.
       * @param key
       * @return
       */
      public static JSONArray getJsonArray(String key)
      {
            return getJsonArrayOr(key, null);
      }

      /**
       * def is JSON text used as the string default, not a parsed array.
       */
      public static JSONArray getJsonArrayOr(String key, String def)
      {
            try
            {
                  String value = getStringOr(key, def);
                  if(!TextUtils.isEmpty(value))
                  {
                        return new JSONArray(value);
                  }
            }
            catch(JSONException e)
            {
                  Logger.logException("Settings","getJSONArray",e);
            }
            // Null, empty or unparsable values all end as a new empty array, so this never returns
            // null.
            return new JSONArray();
      }

      /**
       * Return the JSON Object value of a key.
       * @param key
       * @return
       */
      public static JSONObject getJsonObject(String key)
      {
            try
            {
                  String value = getStringOr(key, null);
                  if(!TextUtils.isEmpty(value))
                  {
                        return new JSONObject(value);
                  }
            }
            catch(JSONException e)
            {
                  Logger.logException("Settings","getJSONObject",e);
            }
            // Same fallback as the array reader: it never returns null and gives an empty object
            // on missing or bad JSON.
            return new JSONObject();
      }

      public static JSONObject getJsonObjectOr(final String key, final JSONObject def)
      {
            try
            {
                  String value = getStringOr(key, null);
                  if(!TextUtils.isEmpty(value))
                  {
                        return new JSONObject(value);
                  }
            }
            catch(JSONException e)
            {
                  Logger.logMessage("Settings",
                          "getJSONObject(" + key + ") has invalid JSON");
            }
            // Unlike getJsonObject, this returns the caller's def, which may be null, and it logs
            // only the key rather than the exception.
            return def;
      }

      private static void checkInitialized()
      {
            if (instance == null)
            {
                  throw new NullPointerException("Settings instance is not initialized." +
                          " Please initialize with Settings.initialize(context)");
            }
      }

      /**
       * Return the Integer value of a key.
       * @param key
       * @return
       */
      public static Integer getInteger(String key, int def)
      {
            checkInitialized();
            // Same key shape as buildKey: key "limit" with def 10 gives "SettingsKV_limit__10".
            String cacheKey = "SettingsKV_" + key + "__" + def;

            Integer value = def;
            if (KeyValueCache.getInstance().contains(cacheKey))
            {
                  value = KeyValueCache.getInstance().getInt(cacheKey, def);
                  logValue(Log.VERBOSE, new Result<>(key, "cache", value, true));
            }
            else
            {
                  value = instance.lookupValue(instance.getIntStore(), key, def);
                  // A null result is not cached and def is returned instead, so the next call runs
                  // the full lookup again.
                  if (value != null)
                  {
                        KeyValueCache.getInstance().putInt(cacheKey, value);
                  }
                  else
                  {
                        value = def;
                  }
            }
            return value;
      }

      /**
       * Return the Boolean value of a key.
       * @param key
       * @param resId
       * @return
       */
      public static Boolean getBooleanRes(final String key, final int resId)
      {
            Context ctx = Controller.getContext();
            // The boolean resource is read before any lookup, so it must exist even when a stored
            // value will win.
            return getBoolean(key, ctx.getResources().getBoolean(resId));
      }

      /**
       * Return the Boolean value of a key.
       * @param key
       * @param def
       * @return
       */
      public static Boolean getBoolean(String key, Boolean def)
      {
            checkInitialized();
            // def may be null here, and the key then ends in "__null".
            String cacheKey = "SettingsKV_" + key + "__" + def;

            Boolean value;
            if (KeyValueCache.getInstance().contains(cacheKey))
            {
                  value = KeyValueCache.getInstance().getBoolean(cacheKey, def);
                  logValue(Log.VERBOSE, new Result<>(key, "cache", value, true));
            }
            else
            {
                  Boolean found = instance.lookupValue(instance.getBooleanStore(), key, def);
                  if (found != null)
                  {
                        KeyValueCache.getInstance().putBoolean(cacheKey, found);
                        value = found;
                  }
                  else
                  {
                        value = def;
                  }
            }
            return value;
      }

      /**
       * Alias of getBoolean; the primitive default is boxed before the call.
       */
      public static Boolean getBoolean2(String key, boolean def)
      {
            return getBoolean(key, def);
      }

      public static Boolean getBooleanOrResource(String key, int resId)
      {
            return getBooleanRes(key, resId);
      }

      public static String getString2(String key)
      {
            return getString(key);
      }

      /**
       * Return the Double value of a key.
       * @param key
       * @param def
       * @return
       */
      public static Double getDouble(String key, Double def)
      {
            checkInitialized();
            String cacheKey = "SettingsKV_" + key + "__" + def;

            Double value = def;
            if (KeyValueCache.getInstance().contains(cacheKey))
            {
                  value = KeyValueCache.getInstance().getDouble(cacheKey, def);
                  logValue(Log.VERBOSE, new Result<>(key, "cache", value, true));
            }
            else
            {
                  value = instance.lookupValue(instance.getDoubleStore(), key, def);
                  if (value != null)
                  {
                        KeyValueCache.getInstance().putDouble(cacheKey, value);
                  }
                  else
                  {
                        value = def;
                  }
            }
            return value;
      }

      /**
       * Return the Float value of a key.
       * @param key
       * @param def
       * @return
       */
      public static Float getFloat(String key, Float def)
      {
            checkInitialized();
            String cacheKey = "SettingsKV_" + key + "__" + def;

            Float value = def;
            if (KeyValueCache.getInstance().contains(cacheKey))
            {
                  value = KeyValueCache.getInstance().getFloat(cacheKey, def);
                  logValue(Log.VERBOSE, new Result<>(key, "cache", value, true));
            }
            else
            {
                  value = instance.lookupValue(instance.getFloatStore(), key, def);
                  if (value != null)
                  {
                        KeyValueCache.getInstance().putFloat(cacheKey, value);
                  }
                  else
                  {
                        value = def;
                  }
            }
            return value;
      }

      public static Bitmap getBitmap(String key, int width, int height)
      {
            checkInitialized();
            // There is no KeyValueCache step here; each call goes straight to the bitmap loader
            // with the requested size.
            return instance.getCache().loadBitmap(key, width, height);
      }

      /**
       * Return the String array value of a key.
       * @param key
       * @param splitBy
       * @return
       */
      public static String[] getStringArray(String key, String splitBy)
      {
            // Checked before the initialized check, so an empty separator returns null even before
            // initialize.
            if(TextUtils.isEmpty(splitBy))
            {
                  return null;
            }

            checkInitialized();

            // Bypasses KeyValueCache, so every call runs the full lookup. With "" as the default,
            // a missing value and an empty one both yield null.
            final String value = instance.lookupValue(instance.getStringStore(), key, "");
            if(TextUtils.isEmpty(value))
            {
                  return null;
            }
            else
            {
                  // String.split treats splitBy as a regular expression, so separators such as "|"
                  // or "." need escaping. For example, "a;b" split by ";" gives ["a","b"].
                  return value.split(splitBy);
            }
      }

      /**
       * Return the Long value of a key.
       * @param key
       * @param def
       * @return
       */
      public static long getLong(String key, long def)
      {
            checkInitialized();
            String cacheKey = "SettingsKV_" + key + "__" + def;

            // Held boxed so the store's nullable result can be checked; it is unboxed on return.
            Long value = def;
            if (KeyValueCache.getInstance().contains(cacheKey))
            {
                  value = KeyValueCache.getInstance().getLong(cacheKey, def);
                  logValue(Log.VERBOSE, new Result<>(key, "cache", value, true));
            }
            else
            {
                  value = instance.lookupValue(instance.getLongStore(), key, def);
                  if (value != null)
                  {
                        KeyValueCache.getInstance().putLong(cacheKey, value);
                  }
                  else
                  {
                        value = def;
                  }
            }
            return value;
      }

      /**
       * Looks up the value of the given setting engine.
       *
       * @param store
       * @param key
       * @param def
       * @param <T>
       * @return
       */
      private <T> T lookupValue(SettingProvider<T> store, String key, T def) {

            // Read once, so the whole walk uses a single mode.
            final boolean isMultiEventMode = MultiEventModePrefs.isMultiEventMode();

            // The prefixed name in resources is tried first and wins when present; the null
            // default keeps def out of this first read.
            Result<T> result = store.readFromResources("ANDROID_"+key, null);
            // In multi-event mode both readFromDatabase calls are skipped, while the app database
            // and resources are still tried.
            if (!isMultiEventMode && !result.isFound())
            {
                  // Each source tries the prefixed name before the plain one. For key "theme"
                  // outside multi-event mode, the order is: resource ANDROID_theme, database
                  // ANDROID_theme, database theme, app database ANDROID_theme, app database theme,
                  // resource theme, then def.
                  result = store.readFromDatabase("ANDROID_"+key, def);
            }
            if (!isMultiEventMode && !result.isFound())
            {
                  result = store.readFromDatabase(key, def);
            }
            if (!result.isFound())
            {
                  result = store.readFromAppDatabase("ANDROID_" + key, def);
            }
            if (!result.isFound())
            {
                  result = store.readFromAppDatabase(key, def);
            }
            if (!result.isFound())
            {
                  result = store.readFromResources(key, def);
            }
            if (!result.isFound())
            {
                  // Marked not found with source "default", so the log shows that the caller's
                  // default was used.
                  result = new Result<>(key, "default", def, false);
            }

            // Logged at INFO on every store lookup, while cache hits in the getters log at
            // VERBOSE.
            logValue(Log.INFO, result);

            return result.getResult();
      }

      @SuppressLint("LogNotTimber")
      private static <T> void logValue(int logLevel, Result<T> result)
      {
            // Nothing is built or written while session logging is off.
            if(AppSessionHolder.getInstance().isLoggingEnabled()) {

                  // The entry format is "key, (source): value", for example "theme, (cache):
                  // dark".
                  String logText = result.getKey() + ", (" + result.getSource() + ")" + ": " + result.getResult();

                  //Strip out unwanted characters.
                  logText = logText.replaceAll("[\n\r\t]", " ");

                  // Levels other than VERBOSE, DEBUG and INFO match no case and are dropped. Line
                  // breaks and tabs were already turned into spaces, so each entry stays on one
                  // log line.
                  switch(logLevel)
                  {
                        case Log.VERBOSE:
                              Log.v("Settings", logText);
                              break;
                        case Log.DEBUG:
                              Log.d("Settings", logText);
                              break;
                        case Log.INFO:
                              Log.i("Settings", logText);
                              break;
                  }
            }
      }

}
