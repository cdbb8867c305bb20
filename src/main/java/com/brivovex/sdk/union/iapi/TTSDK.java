/*
 * Lists the analytics events the SDK forwards: start-up, pause and resume, user id set and
 * cleared, login, register and purchase results.
 */
package com.brivovex.sdk.union.iapi;

import android.app.Activity;
import android.content.Context;

/**
 * The analytics SDK as the game hands it to UnionSDK.init; used while ThirdSdkInfo.TTinfo.isTtUp().
 */
public interface TTSDK {

    /**
     * ThirdSdkInfo.TTinfo.setInit passes SDKManager's channel and the activity stored in UnionSDK.
     */
    void init(String appName, String channel, int aid, Activity activity);

    void onPause(Context context);

    void onResume(Context context);

    void setUserUniqueID(String userUniqueID);

    void clearUserUniqueId();

    void login(String method, boolean success);

    void register(String method, boolean success);

    void purchase(String category, String content, String orderId, int currencyAmount, String paymentType, String currencyType, boolean success, int payAmount);
}
