/*
 * Reads settings from the manifest's application meta-data into one shared instance. Most getters
 * read the copy cached by initSdk, so they give null or 0 until it runs; getAppKey(Context),
 * getYsdkStatus and isDebugEnable read the manifest afresh on each call. The orientation is held
 * in memory only.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's SDK settings, read from the manifest's meta-data, and the screen orientation that
 * UnionSDK.init was given (6 landscape, 7 portrait).
 */
public class SdkInfo {

    private static final String APP_KEY = "YW_APPKEY";
    private static final String PAY_SIGN = "YW_PAYSIGN";
    private static final String JH_SIGN = "JH_SIGN";
    private static final String YSDK_STATUS = "YSDK_STATUS";
    private static final String Y_APPID = "Y_APPID";
    private static final String TOUTIAO_AID = "TOUTIAO_AID";
    private static final String TOUTIAO_NAME = "TOUTIAO_NAME";
    private static final String DEBUG = "YW_DEBUG";

    private static final SdkInfo instance = new SdkInfo();
    private Bundle metaData = new Bundle();
    /**
     * Sensor landscape until UnionSDK.init sets it.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    public static SdkInfo getInstance() {
        return instance;
    }

    private SdkInfo() {
    }

    public void initSdk(Context context) {
        metaData = readMetaData(context);
    }

    private static Bundle readMetaData(Context context) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app without meta-data yields an empty bundle, so later lookups find nothing
            // instead of failing.
            return data == null ? new Bundle() : data;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("meta-data: " + e.getMessage());
            return new Bundle();
        }
    }

    private static String value(Bundle data, String key) {
        Object value = data.get(key);
        // Meta-data values may be stored as numbers or booleans, so any type is turned into text;
        // a missing key gives null.
        return value == null ? null : String.valueOf(value);
    }

    public String getAppKey() {
        return value(metaData, APP_KEY);
    }

    public String getAppKey(Context context) {
        return value(readMetaData(context), APP_KEY);
    }

    public String getPaySign() {
        return value(metaData, PAY_SIGN);
    }

    public String getJhSign() {
        return value(metaData, JH_SIGN);
    }

    public String getYAppid() {
        return value(metaData, Y_APPID);
    }

    public int getYsdkStatus(Context context) {
        // Bundle.getInt gives 0 when the key is missing or not an integer.
        return readMetaData(context).getInt(YSDK_STATUS);
    }

    public int getToutiaoAid() {
        // Same rule: 0 when missing or not stored as an integer.
        return metaData.getInt(TOUTIAO_AID);
    }

    public String getToutiaoName() {
        return value(metaData, TOUTIAO_NAME);
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public static boolean isDebugEnable(Context context) {
        // false when the key is missing or not a boolean.
        return readMetaData(context).getBoolean(DEBUG);
    }
}
