/*
 * Derives a device ID by joining Build fields, the IMEI, the serial and the Android ID into one
 * string. That string becomes a name-based UUID, and the first 8 bytes of the MD5 of the UUID text
 * are taken as a long. The result is cached in a static field for the life of the process.
 */
package com.fennolix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备 ID 生成器，从设备标识信息生成唯一 ID
 */
public class DeviceIdProvider {

    /**
     * 0 means not yet computed, so a hash that fails and returns 0 is rebuilt on every call.
     */
    private static long cachedDeviceId = 0;

    /**
     * 获取设备 ID（从设备标识信息生成的唯一值）
     */
    public static long getDeviceId(Context context) {
        if (cachedDeviceId == 0) {
            String deviceFingerprint = buildDeviceFingerprint(context);
            cachedDeviceId = hashToLong(deviceFingerprint);
        }
        return cachedDeviceId;
    }

    /**
     * 将字符串哈希为 long 类型
     */
    private static long hashToLong(String input) {
        // Any exception from hashing is swallowed and gives 0.
        long hash = 0;
        try {
            hash = Md5Util.md5Long(input);
        } catch (Exception e) {
        }
        return hash;
    }

    @SuppressLint("MissingPermission")
    private static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            // ignore
        }
        return imei;
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(
            context.getContentResolver(),
            Settings.Secure.ANDROID_ID
        );
    }

    /**
     * 构建设备指纹字符串，包含多个设备特征信息
     */
    private static String buildDeviceFingerprint(Context context) {
        StringBuilder sb = new StringBuilder();

        // 1. CPU 架构
        String cpuAbi = Build.CPU_ABI + "_" + Build.CPU_ABI2;
        sb.append(cpuAbi).append("|");

        // 2. 硬件信息
        String hardware = Build.HARDWARE + "_" + Build.BOARD + "_" + Build.DEVICE + "_" + Build.PRODUCT;
        sb.append(hardware).append("|");

        // 3. 设备品牌和型号
        String brand = Build.BRAND + "_" + Build.MODEL + "_" + Build.MANUFACTURER;
        sb.append(brand).append("|");

        // String concatenation writes a null IMEI or Android ID as "null", so the fingerprint is
        // still built.
        String identity = getImei(context) + "_" + Build.SERIAL + "_" + getAndroidId(context);
        sb.append(identity);

        // 对指纹字符串做 UUID 哈希
        UUID uuid = UUID.nameUUIDFromBytes(sb.toString().getBytes());
        return uuid.toString();
    }
}
