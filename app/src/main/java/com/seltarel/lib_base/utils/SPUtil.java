/*
 * Static helpers over private SharedPreferences files, opened by file name on every call.
 * getString falls back to an empty string and getBoolean to the caller's default when the key is
 * missing.
 */
package com.seltarel.lib_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    /**
     * Boolean, Integer, Long and Float are stored typed. Anything else, e.g. a Double 2.5 or null,
     * is stored as its String.valueOf text, so 2.5 reads back through getString as "2.5". apply()
     * updates memory at once and writes to disk later.
     */
    public static void save(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
