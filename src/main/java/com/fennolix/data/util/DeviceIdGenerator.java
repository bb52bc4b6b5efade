/*
 * Derives a numeric id for the device. buildDeviceKey joins build properties, the telephony device
 * id and ANDROID_ID into one string and turns it into a name-based UUID. hashToLong then takes the
 * first 64 bits of the MD5 of that UUID's text. getDeviceHash stores the result in a static field,
 * so later calls return the first value whatever context they pass.
 */
package com.fennolix.data.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceIdGenerator {

    private static long cachedHash = 0;

    public static long getDeviceHash(Context context) {
        // The context is read only while no nonzero hash has been stored; after that it is
        // ignored.
        if (cachedHash == 0) {
            cachedHash = hashToLong(buildDeviceKey(context));
        }
        return cachedHash;
    }

    private static long hashToLong(String s) {
        long hash = 0;
        try {
            // Any failure leaves hash at 0, which also keeps the cache empty.
            hash = Hashing.md5Long(s);
        } catch (Exception ignored) {
        }
        return hash;
    }

    // using this would require READ_PHONE_STATE permission
    @SuppressLint("MissingPermission")
    private static String getImei(Context context) {
        // Stays null when there is no telephony service or the call throws, e.g. without the
        // phone-state permission; the key then contains the text "null" in its place.
        String result = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null)
                result = telephonyManager.getDeviceId(); // getImei
        } catch (Exception ignored) {
        }
        return result;
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private static String buildDeviceKey(Context context) {
        String cpu = Build.CPU_ABI + "_" + Build.CPU_ABI2;
        String baseBoard = Build.HARDWARE + "_" + Build.BOARD + "_"
                + Build.DEVICE + "_" + Build.PRODUCT;
        String model = Build.BRAND + "_" + Build.MODEL + "_"
                + Build.MANUFACTURER;
        String serial = getImei(context) + "_" + Build.SERIAL + "_"
                + getAndroidId(context);

        // nameUUIDFromBytes reduces the joined text to a fixed 36-character UUID string however
        // long the inputs are. getBytes() uses the platform default charset.
        return UUID
                .nameUUIDFromBytes((cpu + "|" + baseBoard + "|" + model + "|" + serial).getBytes())
                .toString();
    }
}
