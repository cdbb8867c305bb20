/*
 * Holds the game's activity and analytics bridge in one process-wide instance, and on init hands
 * the orientation to SdkInfo, the pay callback to PayManager and the activity and callback to
 * SDKManager. init has to run before the lifecycle methods, since onResume and onPause call the
 * stored bridge whenever ThirdSdkInfo reports it up. invokeAction passes straight through to
 * ActivityContainer.
 */
package com.brivovex.sdk.union;

import android.app.Activity;
import android.os.Bundle;

import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.iapi.TTSDK;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.ActivityContainer;

/** The game's entry to the union SDK. */
public class UnionSDK {

    private static final UnionSDK instance = new UnionSDK();
    private TTSDK ttsdk;
    private Activity activity;

    public static UnionSDK getInstance() {
        return instance;
    }

    private UnionSDK() {
    }

    /**
     * orientation is the screen orientation of the SDK's pages (6 landscape, 7 portrait); callback
     * hears the pay results; ttsdk is the game's analytics bridge.
     */
    public void init(Activity activity, int orientation, ICallback callback, TTSDK ttsdk) {
        // Stored before the other calls; ThirdSdkInfo.TTinfo.setInit reads both back through
        // getInstance.
        this.activity = activity;
        this.ttsdk = ttsdk;
        SdkInfo.getInstance().setOrientation(orientation);
        PayManager.getInstance().setPayCallback(callback);
        SDKManager.getInstance().init(activity, callback);
    }

    public TTSDK getTTSDK() {
        return ttsdk;
    }

    public Activity getActivity() {
        return activity;
    }

    public void invokeAction(Activity activity, int action, Bundle bundle, ICallback callback) {
        ActivityContainer.invokeAction(activity, action, bundle, callback);
    }

    public void onResume(Activity activity) {
        // Skipped until ThirdSdkInfo.TTinfo.setInit has started the bridge and the server still
        // names it.
        if (ThirdSdkInfo.TTinfo.isTtUp()) {
            ttsdk.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (ThirdSdkInfo.TTinfo.isTtUp()) {
            ttsdk.onPause(activity);
        }
    }
}
