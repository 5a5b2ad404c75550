package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores values in one SharedPreferences file, by the type of the value.
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * String, Integer, Boolean, Float and Long keep their type; anything else is stored as its
     * toString().
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /**
     * Returns the stored value in the type of defaultObject, or defaultObject when the key is
     * missing. A value stored with another type throws ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }

    /**
     * Removes every stored value on logout but "firstStart": the intro shows only once, and the
     * next launch goes to login (FDSplashActivity).
     */
    public static void clear(Context context) {
        String firstStart = getSp(context).getString("firstStart", "");
        getSp(context).edit().clear().putString("firstStart", firstStart).apply();
    }
}
