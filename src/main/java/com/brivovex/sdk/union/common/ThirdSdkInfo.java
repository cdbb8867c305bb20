package com.brivovex.sdk.union.common;

import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.iapi.TTSDK;

import org.json.JSONObject;

/** Third-party SDK settings that the server's pay-way answer turns on. */
public class ThirdSdkInfo {

    /** Toutiao (TeaAgent) analytics: up once the server names it and the game's TTSDK is initialised. */
    public static class TTinfo {
        private static boolean tt;
        private static boolean up;
        private static JSONObject rule;

        public static void setTT(boolean isTT) {
            tt = isTT;
            if (!isTT) {
                up = false;
            }
        }

        public static void setRule(JSONObject priceRule) {
            rule = priceRule;
        }

        public static void setInit(int sdkAid, String appName) {
            TTSDK ttsdk = UnionSDK.getInstance().getTTSDK();
            if (tt && ttsdk != null) {
                ttsdk.init(appName, SDKManager.getInstance().getChannelId(), sdkAid, UnionSDK.getInstance().getActivity());
                up = true;
                Log.i("TT init aid: " + sdkAid + ", name: " + appName);
            }
        }

        public static boolean isTtUp() {
            return tt && up;
        }
    }
}
