package com.vector.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Locale;
import java.util.UUID;

/**
 * App-level lookups shared by the bridges: manifest meta-data, the persisted platform settings
 * (one SharedPreferences file), the version code and device values.
 */
public class Utility {
    /**
     * The one preferences file for platform settings. Renaming it loses stored values such as the
     * device key.
     */
    private static final String PLAT_CONFIG = "vector_plat_config";
    private static final String DEVICE_KEY = "vn_device_key";

    /**
     * The application's meta-data value by name as a string; "" when the key is absent.
     */
    public static String readAppMetaValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Values of other types come back through toString; an integer 5 gives "5".
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found; this is treated like an absent key.
            e.printStackTrace();
            return "";
        }
    }

    public static String readPlatConfig(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PLAT_CONFIG, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void writePlatConfig(Context context, String key, String value) {
        // apply() writes to disk later, but a read right after already sees the new value.
        context.getSharedPreferences(PLAT_CONFIG, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * This app's version code as a decimal string, as the "clsver" and "maskvers" lists give it.
     */
    public static String getVersionCode(Context context) {
        try {
            // The number is given in decimal, so versionCode 12 gives "12" for string matching.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * A random key made on first use and kept in the platform settings, so it stays the same for
     * this install without needing the phone state permission.
     */
    public static String getIemiKey(Context context) {
        String key = readPlatConfig(context, DEVICE_KEY, "");
        // Clearing app data removes the stored key, so a new one is made.
        if (key.length() == 0) {
            key = UUID.randomUUID().toString();
            writePlatConfig(context, DEVICE_KEY, key);
        }
        return key;
    }
}
