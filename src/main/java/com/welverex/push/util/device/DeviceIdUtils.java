/*
 * Derives a device identifier: the telephony IDs, the Android ID and an optional timestamp are
 * hashed into a name-based UUID and returned as 32 hex digits without dashes.
 */
package com.welverex.push.util.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceIdUtils {

    /**
     * 生成设备唯一识别码
     */
    public static String generateDeviceUuid(Context ctx, boolean withTimestamp) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Prefixing "" turns a null ID into the text "null" rather than failing.
        String tmDevice = "" + tm.getDeviceId();
        String tmSerial = "" + tm.getSimSerialNumber();
        String androidId = "" + android.provider.Settings.Secure.getString(ctx.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // With the timestamp, each call gives a different ID; without it, the same inputs always
        // give the same ID.
        String timestamp = withTimestamp ? String.valueOf(System.currentTimeMillis()) : "";
        UUID deviceUuid = UUID.nameUUIDFromBytes((tmDevice + tmSerial + androidId + timestamp).getBytes());
        String uuid = deviceUuid.toString().replaceAll("-", "");
        return uuid;
    }

}
