/*
 * Reports the device's network state: the first IPv4 address that is not loopback across all
 * interfaces, and the kind of active connection as a short lowercase label or "none".
 */
package com.brivovex.sdk.union.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IntenetUtil {

    public static final String NETWORK_NONE = "none";

    /** The first IPv4 address of this device that is not a loopback one, or "". */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are walked in the order the platform lists them, so
            // the first IPv4 match wins and later ones are never seen.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing, such as a SocketException, is only printed, and the method
            // falls through to the empty string.
            e.printStackTrace();
        }
        return "";
    }

    /** "wifi", "mobile", another network's type name, or "none" without a connection. */
    public static String getNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Other network types use the platform's type name in lowercase, so ETHERNET becomes
        // ethernet.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName().toLowerCase();
    }
}
