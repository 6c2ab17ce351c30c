package com.lorlezo.mobile.wenwen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlezo.mobile.wenwen.application.WenWenApplication;

/**
 * 共享参数：the app's key-value settings (token, points, toolbar type ...).
 */
public class Preference {

    private static final String FILE_NAME = "wenwen";

    private static SharedPreferences getPreferences() {
        return WenWenApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores an Integer as an int and anything else as its String; null removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Returns the stored value as it was put, or defaultObject when the key is absent.
     */
    public static Object get(String key, Object defaultObject) {
        Object value = getPreferences().getAll().get(key);
        return value != null ? value : defaultObject;
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
