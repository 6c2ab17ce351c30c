package com.lorlezo.mobile.wenwen.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备唯一ID: a random UUID made on first use and kept for the life of the install (no hardware
 * ids).
 */
public class DeviceUniqueID {

    private static final String FILE_NAME = "device_unique_id";
    private static final String KEY_ID = "id";

    private Context context;

    public DeviceUniqueID(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getUniqueId() {
        synchronized (DeviceUniqueID.class) {
            SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            String id = preferences.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_ID, id).commit();
            }
            return id;
        }
    }
}
