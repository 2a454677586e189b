/*
 * Wraps one private SharedPreferences file in a process-wide singleton: init opens it once, put
 * stores each value by its runtime type, and the typed getters read the raw map entry and convert
 * it.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The ad settings store: remote values copied from the fetched config, local overrides and caches,
 * kept in the same preferences file as PrefsHelper so that code reading that file sees them.
 * Remote values arrive as whatever JSON held (String, Integer, Long, Double, Boolean), so every
 * typed read accepts a number or its text; a missing or unreadable value gives the default.
 */
public class RemoteConfig {
    /**
     * Read only when the constructor opens the file, so changing it afterwards does not move a
     * store that is already open.
     */
    public static String prefsName = "hdphoto_editor_prf";
    public static RemoteConfig instance;
    public SharedPreferences prefs;

    public RemoteConfig(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /** Only the first call creates the store, from the application context. */
    public static void init(Context context) {
        if (instance == null) {
            instance = new RemoteConfig(context.getApplicationContext());
        }
    }

    /**
     * Null until init has run.
     */
    public static RemoteConfig getInstance() {
        return instance;
    }

    public String get(String key, String def) {
        return getString(key, def);
    }

    public int get(String key, int def) {
        return getInt(key, def);
    }

    public boolean get(String key, boolean def) {
        return getBoolean(key, def);
    }

    public String getString(String key, String def) {
        Object value = prefs.getAll().get(key);
        // Any stored type comes back as text: a stored float 30 reads as "30.0".
        return value == null ? def : String.valueOf(value);
    }

    public int getInt(String key, int def) {
        // Narrows the long, so values past the int range wrap: 2147483648 reads as -2147483648.
        return (int) getLong(key, def);
    }

    public long getLong(String key, long def) {
        Object value = prefs.getAll().get(key);
        // Floats and doubles are truncated toward zero: 2.9 reads as 2 and -2.9 reads as -2.
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            // Text is trimmed and parsed as a double, so " 30 " and "30.7" both read as 30, while
            // "abc" falls back to the default.
            if (value instanceof String) return (long) Double.parseDouble(((String) value).trim());
        } catch (NumberFormatException ignored) {
        }
        return def;
    }

    public boolean getBoolean(String key, boolean def) {
        Object value = prefs.getAll().get(key);
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof String) {
            String text = ((String) value).trim();
            // Only true or false, in any letter case, count; "1" or "yes" give the default.
            if (text.equalsIgnoreCase("true")) return true;
            if (text.equalsIgnoreCase("false")) return false;
        }
        return def;
    }

    /** Numbers and booleans are stored as such; JSON null removes the key. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // JSONObject.NULL is a single shared object, so the reference test finds it. In the chain
        // below, Double and other Number types go through floatValue: a Double 1.5 is stored as
        // 1.5f, and getLong reads it back as 1.
        if (value == null || value == JSONObject.NULL) editor.remove(key);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Number) editor.putFloat(key, ((Number) value).floatValue());
        else editor.putString(key, String.valueOf(value));
        // apply updates the in-memory map at once and writes to disk later, so the getters see the
        // new value straight away.
        editor.apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }
}
