/*
 * Callbacks that YybSDK passes to YYBCallback from initYsdk and pay.
 */
package com.brivovex.h5sdk.model.Iapi;

public interface YsdkListenter {

    void letUserLogin();

    void letUserLogout();

    void showDiffLogin();

    void sendPayResult();

    void stopWaiting();
}
