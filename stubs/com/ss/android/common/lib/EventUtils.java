// Stand-in for the Toutiao analytics event helper: records each event as a line in TeaAgent.EVENTS.
package com.ss.android.common.lib;

import android.util.Log;

import com.ss.android.common.applog.TeaAgent;

public class EventUtils {
    public static void setLogin(String method, boolean success) {
        record("login " + method + " " + success);
    }

    public static void setRegister(String method, boolean success) {
        record("register " + method + " " + success);
    }

    public static void setPurchase(String category, String content, String orderId, int currencyAmount,
                                   String paymentType, String currencyType, boolean success, int amount) {
        record("purchase " + content + " " + orderId + " " + amount + " " + success);
    }

    private static void record(String line) {
        TeaAgent.EVENTS.add(line);
        Log.d("TeaAgent", line);
    }
}
