/*
 * Sends every message to the Android log under one fixed tag; String.valueOf turns a null message
 * into the text "null" instead of failing.
 */
package com.brivovex.sdk.union.common;

public class Log {

    private static final String TAG = "UnionSDK";

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }
}
