/*
 * Supplies a device identifier that is cached encrypted through PreferenceStorage and reused on
 * later calls. The first call tries telephony ids, then ANDROID_ID, then a random 12-digit number,
 * treating null, empty and an all-zero id as missing.
 */
package com.dorsator.sdk.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备相关的方法.
 */
public class DeviceUtils {

    /**
     * 生成一个最多num位的随机数
     */
    public static long randomDigits(int num) {
        double r = Math.random();

        // Lifting r into [0.1, 1) gives exactly num digits, e.g. num = 12, r = 0.05 gives 0.15 ×
        // 10^12 = 150000000000; num 0 gives 0, above 18 overflows.
        if (r < .1) {
            r = r + .1;
        }

        long mul = 1;
        for (int i = 0; i < num; i++) {
            mul = mul * 10;
        }

        long res = (long) (r * mul);

        return res;
    }

    /**
     * 获得设备Id
     *
     * @param context 上下文
     * @return deviceId
     */
    public static String getDeviceId(Context context) {

        String deviceModel = PreferenceStorage.getDeviceModel(context);

        // getDeviceModel returns "" when nothing is stored or decryption fails, which starts the
        // lookup chain.
        if (isEmptyDeviceId(deviceModel)) {

            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String androidId = tm.getDeviceId();

                if (isEmptyDeviceId(androidId)) {
                    androidId = tm.getSimSerialNumber();
                    if (isEmptyDeviceId(androidId)) {
                        androidId = tm.getSubscriberId();
                    }
                }

                deviceModel = androidId;
            } catch (Exception e) {

                // Exceptions from the telephony calls, such as a missing permission, switch to
                // ANDROID_ID; a plain null result is handled by the empty check below.
                try {
                    String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    deviceModel = android_id;
                } catch (Exception e1) {
                    deviceModel = String.valueOf(randomDigits(12));
                }
            }

            if (isEmptyDeviceId(deviceModel)) {
                deviceModel = String.valueOf(randomDigits(12));
            }

            //自己存储一份
            PreferenceStorage.saveDeviceModel(context, deviceModel);
        }

        return deviceModel;
    }

    public static boolean isEmptyDeviceId(String deviceId) {
        if (null == deviceId || "".equals(deviceId) || deviceId.length() <= 0 ||
                deviceId.equalsIgnoreCase("000000000000000")) {
            return true;
        }
        return false;
    }

}
