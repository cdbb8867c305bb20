/*
 * Static helpers that read device facts from the Android framework, each straight from
 * TelephonyManager, Build, Settings or the resource configuration, with getIMEI falling back to
 * the Android id.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class AndroidOSInfo {

    /** The device id, or the Android id where the phone state may not be read. */
    public static String getIMEI(Context context) {
        // Any failure, such as a missing phone-state permission, is logged and ends in the Android
        // id fallback, as does a null device id.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (Exception e) {
            Log.w("getIMEI: " + e.getMessage());
        }
        return getAndroidId(context);
    }

    public static boolean isPad(Context context) {
        // The size bits are compared as numbers, so large and xlarge layouts both count as a pad.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives an empty string when there is no telephony service.
        return tm == null ? "" : tm.getSimOperatorName();
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
