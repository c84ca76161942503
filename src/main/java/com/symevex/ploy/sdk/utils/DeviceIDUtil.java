/*
 * Reads device identifiers through TelephonyManager, WifiManager and Settings.Secure. A missing
 * service, a null value or a thrown exception becomes an empty string, so every method returns a
 * non-null String. getMEID covers Android 8.0 and later through getMeid, while getMeid reads the
 * CDMA device id instead. getDeviceId never returns empty: it prefers ANDROID_ID, and otherwise
 * generates a random UUID once and keeps it through SharePreferenceUtils.
 */
package com.symevex.ploy.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识; 取不到 (无权限或无值) 时返回 ""
 */
public class DeviceIDUtil {

    private static final String KEY_DEVICE_UUID = "kewan_device_uuid";

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getImei exists only from API 26, so older releases use getDeviceId. Without
            // phone-state permission these calls throw SecurityException, which the catch below
            // turns into "".
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 系统接口提供的 MEID (Android 8.0 起)
     */
    public static String getMEID(Context context) {
        try {
            // TelephonyManager.getMeid exists only from API 26, so earlier releases return "" at
            // once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String meid = tm.getMeid();
            return meid == null ? "" : meid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * getMEID 取不到时使用: CDMA 制式下设备号即 MEID
     */
    public static String getMeid(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only a CDMA phone's device id is a MEID, so any other phone type gives "".
            if (tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                return "";
            }
            String meid = tm.getDeviceId();
            return meid == null ? "" : meid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "";
            }
            WifiInfo info = wifiManager.getConnectionInfo();
            // A null WifiInfo is treated the same as a missing address.
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 本设备的稳定标识: ANDROID_ID; 为空时使用首次生成并保存的 UUID
     */
    public static String getDeviceId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty ANDROID_ID, including after a thrown lookup, falls through to the stored
        // UUID.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String uuid = SharePreferenceUtils.getString(context, KEY_DEVICE_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            // The UUID is generated only on the first such call. Later calls read the saved value,
            // so the id stays the same until the app's data is cleared.
            uuid = UUID.randomUUID().toString();
            SharePreferenceUtils.putString(context, KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }
}
