/*
 * Stand-in for the Tencent YSDK sign-in and billing service: login signs in a local user on this
 * machine (ids stable per platform for this process); recharge answers "unpaid" unless a test called
 * setRechargePaid(true). Listeners are told on the main thread.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDK";
    private static final String SEED = UUID.randomUUID().toString();
    private static volatile int platform; // val() of the signed-in platform, 0 = nobody
    private static UserListener userListener;
    private static BuglyListener buglyListener;
    private static volatile boolean rechargePaid;
    private static volatile String lastRechargeNum;
    private static volatile byte[] lastRechargeIcon;

    public static void onCreate(Activity a) { Log.d(TAG, "onCreate"); }
    public static void onResume(Activity a) { Log.d(TAG, "onResume"); }
    public static void onPause(Activity a) { Log.d(TAG, "onPause"); }
    public static void onStop(Activity a) { Log.d(TAG, "onStop"); }
    public static void onDestroy(Activity a) { Log.d(TAG, "onDestroy"); }
    public static void onRestart(Activity a) { Log.d(TAG, "onRestart"); }
    public static void handleIntent(Intent intent) { Log.d(TAG, "handleIntent " + intent); }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void setBuglyListener(BuglyListener listener) { buglyListener = listener; }
    public static void setUserListener(UserListener listener) { userListener = listener; }

    public static void login(ePlatform p) {
        Log.d(TAG, "login " + p);
        platform = p == null ? 0 : p.val();
        final UserLoginRet copy = new UserLoginRet();
        getLoginRecord(copy);
        final UserListener listener = userListener;
        if (listener != null) post(new Runnable() {
            @Override
            public void run() {
                listener.OnLoginNotify(copy);
            }
        });
    }

    public static void logout() {
        Log.d(TAG, "logout");
        platform = 0;
    }

    public static void getLoginRecord(UserLoginRet r) {
        int p = platform;
        boolean in = p != 0;
        r.ret = in ? 0 : 1;
        r.flag = in ? 0 : 3100; // 3100: not logged in
        r.msg = in ? "signed in locally" : "not logged in";
        r.platform = p;
        r.open_id = in ? id("open", p).toUpperCase() : null;
        r.pay_token = in ? id("pay", p) : null;
        r.access_token = in ? id("access", p) : null;
        r.pf = in ? "desktop_m_qq-stand-in" : null;
        r.pf_key = in ? id("pfkey", p) : null;
    }

    /**
     * Ignores the argument and switches nothing, only reporting whether someone is signed in;
     * YSDK's switchUser(true) moves to the account the app was woken with.
     */
    public static boolean switchUser(boolean useWakeupAccount) {
        return platform != 0;
    }

    public static void recharge(String offerId, String num, boolean isCanChange, byte[] appResData,
                                String ysdkExt, final PayListener listener) {
        Log.d(TAG, "recharge offerId=" + offerId + " num=" + num);
        lastRechargeNum = num;
        lastRechargeIcon = appResData;
        final PayRet r = new PayRet();
        r.payState = rechargePaid ? 0 : 1;
        r.msg = rechargePaid ? "paid (test)" : "unpaid: no billing here";
        if (listener != null) post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(r);
            }
        });
    }

    /** For tests: make recharge answer "paid". */
    public static void setRechargePaid(boolean paid) { rechargePaid = paid; }
    public static String getLastRechargeNum() { return lastRechargeNum; }
    public static byte[] getLastRechargeIcon() { return lastRechargeIcon; }

    private static String id(String what, int p) {
        return UUID.nameUUIDFromBytes((SEED + what + p).getBytes()).toString().replace("-", "");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
