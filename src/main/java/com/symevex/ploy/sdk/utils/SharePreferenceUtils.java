/*
 * Thin wrappers over one private SharedPreferences file, kewan_ploy_sdk, for string and boolean
 * values. Writes use apply, so they are saved to disk asynchronously, while later reads in the
 * same process see the new value at once.
 */
package com.symevex.ploy.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地配置, 所有键都保存在同一个文件中
 */
public class SharePreferenceUtils {

    private static final String FILE_NAME = "kewan_ploy_sdk";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * defValue is returned when the key has never been written.
     */
    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }
}
