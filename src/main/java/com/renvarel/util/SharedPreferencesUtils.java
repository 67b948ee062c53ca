/*
 * Reads and writes single values in one private preferences file; setParam stores strings only,
 * while getParam returns whatever type the file holds under the key.
 */
package com.renvarel.util;

import android.content.Context;

/** Keeps the app's values in its SharedPreferences. */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    public static void setParam(Context context, String key, Object object) {
        // Only String values pass the cast; a null value makes putString remove the key, after
        // which getParam returns the default.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, (String) object).apply();
    }

    /** The stored value, or the default when there is none. */
    public static Object getParam(Context context, String key, Object defaultObject) {
        // Goes through getAll instead of a typed getter, so no type is assumed and a missing key
        // gives null, which becomes the default.
        Object value = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : defaultObject;
    }
}
