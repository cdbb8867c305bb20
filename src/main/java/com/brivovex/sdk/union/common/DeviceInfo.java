/*
 * Gives device identifiers from one instance tied to the application context: a per-install random
 * id kept in shared preferences, the phone id through AndroidOSInfo, maker and model, the local IP
 * through IntenetUtil, and the wlan0 hardware address.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.brivovex.sdk.union.util.IntenetUtil;

import java.net.NetworkInterface;
import java.util.UUID;

public class DeviceInfo {

    private static DeviceInfo instance;
    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        // Rebuilt only when a different application context arrives, so every activity of the app
        // shares one instance and no activity is referenced by it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    /** A random id made once per install and kept in the preferences. */
    public String getDeviceUUID() {
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        // The first call writes the id; apply saves it in the background, and later calls read the
        // same value until the app's data is cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public String getIMEI() {
        return AndroidOSInfo.getIMEI(context);
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getLocalIpAddress() {
        return IntenetUtil.getLocalIpAddress();
    }

    public static String getMACAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two lowercase hex digits with colons between, so six bytes
                    // give 17 characters.
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Log.w("getMACAddress: " + e.getMessage());
        }
        return "";
    }
}
