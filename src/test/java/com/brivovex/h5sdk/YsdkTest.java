/*
 * Robolectric tests for the app's Tencent YSDK mode: each test launches the activity, drives the
 * stubbed YSDKApi and the YYBCallback listener, and checks toasts, dialogs, messages sent to the
 * page and the parameters the test server received. The mode comes from two sources: the
 * YSDK_STATUS manifest value set before each test, and the server's ysdkStatus answer, which is
 * cached for the next launch. YSDKApi, YybSDK and WebMainActivity keep static state across tests,
 * so the @After step logs out, turns paid recharges off and clears the platform. Listener results
 * are posted to the main looper, so most steps idle before asserting.
 */
package com.brivovex.h5sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.brivovex.h5sdk.model.BasePreference;
import com.brivovex.h5sdk.model.YybSDK;
import com.brivovex.h5sdk.wxapi.YYBCallback;
import com.brivovex.sdk.union.account.UserAction;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

public class YsdkTest extends GameTestBase {

    @Before
    public void ysdkConfigured() {
        // Written into the shadow package manager's copy of the app's metaData, so it is in place
        // before launch(); with 2, isYsdk() is true right after launch, as the tests assert.
        ysdkStatus(2);
    }

    @After
    public void reset() {
        // Static state and the shared server outlive a single test, so every value a test can
        // change is put back here before the next one runs.
        ysdkStatus(1);
        server.ysdkStatus = 0;
        YSDKApi.setRechargePaid(false);
        YSDKApi.logout();
        WebMainActivity.platform = 0;
    }

    private static void ysdkStatus(int v) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.brivovex.h5sdk").applicationInfo.metaData.putInt("YSDK_STATUS", v);
    }

    private static String md5(String s) throws Exception {
        // %032x pads with leading zeros, which BigInteger's hex form drops, so the digest always
        // has 32 hex characters, the same form the server computes.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    private static boolean signedIn() {
        // ret 0 is the signed-in case; the YSDK stub reports ret 1 with flag 3100 when nobody is
        // signed in.
        return YybSDK.getInstance().getLoginRecord().ret == 0;
    }

    private YYBCallback ysdk() {
        return new YYBCallback(activity, activity);
    }

    @Test
    public void launchInYsdkModeShowsAutoLoginWait() throws Exception {
        new BasePreference(RuntimeEnvironment.getApplication()).setBoolean("isAutoLogin", true);
        launch();
        assertTrue(YybSDK.getInstance().isYsdk());
        // With isAutoLogin set, launch shows the waiting dialog at once; no login completes in
        // this test, so after 10 s of main-looper time the dialog closes and the manual-login hint
        // is toasted.
        assertTrue(WebMainActivity.mAutoLoginWaitingDlg.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(WebMainActivity.mAutoLoginWaitingDlg.isShowing());
        assertEquals("若自动登录失败，请手动登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverStatusIsCachedForNextLaunch() throws Exception {
        server.ysdkStatus = 1;
        launch();
        assertTrue(YybSDK.getInstance().isYsdk());
        final BasePreference pref = new BasePreference(activity);
        // The first launch still reports YSDK mode; the server's status 1 is only written to the
        // third_sdk_status preference, which defaults to true, so waiting for false waits for that
        // answer to arrive.
        waitFor(() -> !pref.getBoolean("third_sdk_status", true));
        closeActivity();
        freshSdk(); // a new process
        // The relaunch reads the cached false and leaves YSDK mode, although the manifest still
        // holds 2.
        launch();
        assertFalse(YybSDK.getInstance().isYsdk());
    }

    @Test
    public void qqAndWechatLoginGiveMappedAccount() throws Exception {
        launch();
        String jh = metaData().getString("JH_SIGN");
        // Way 1 is QQ and way 2 is WeChat; each must leave the login record on that platform
        // number.
        for (String way : new String[]{"1", "2"}) {
            pageCalls("yybLogin", way, null);
            JSONObject user = new JSONObject(received("thirdPartyLogins").getString("data"));
            UserLoginRet rec = YybSDK.getInstance().getLoginRecord();
            assertEquals(Integer.parseInt(way), rec.platform);
            Map<String, String> p = server.lastRequest("/oauth/thirdSdkMapUser");
            assertEquals(rec.open_id, p.get("unique_id"));
            assertEquals("2", p.get("sdk_id"));
            String s = p.get("unique_id") + p.get("sdk_id") + p.get("time") + p.get("appkey");
            // Double-salted sign: s joins unique_id, sdk_id, time and appkey, and the sign is
            // md5(s + md5(s + JH_SIGN) + JH_SIGN), the formula the server checks.
            assertEquals(md5(s + md5(s + jh) + jh), p.get("sign"));
            // Account fields derive from the first 10 hex chars h of md5(open_id): user name
            // yyb_h, origncv yybh and a password generated from yybh.
            String h = md5(rec.open_id).substring(0, 10);
            assertEquals("yyb_" + h, user.getString("user_name"));
            assertEquals("yyb" + h, user.getString("origncv"));
            assertEquals(UserAction.getInstance().generatePassword("yyb" + h), user.getString("pass"));
        }
    }

    @Test
    public void loginFailureFlagsShowMessageAndLogOut() throws Exception {
        launch();
        // Each pair is a login flag and the toast it must give; null means no toast, and flag 0
        // keeps UserLoginRet's default ret of 1, so it takes the generic error path.
        Object[][] cases = {{1002, "QQ登录失败，请重试"}, {2004, "微信登录失败，请重试"},
                {3101, "您的账号没有进行实名认证，请实名认证后重试"}, {9999, null}, {0, "UserLogin error!!!"}};
        for (Object[] c : cases) {
            // A QQ login first gives the failure notice a session to clear; flag 0 skips it, so
            // that case also covers nobody being signed in.
            if ((int) c[0] != 0) {
                YSDKApi.login(ePlatform.QQ);
                idle();
            }
            // Reset before each notice, so a null toast text proves this case showed none rather
            // than reading an earlier toast.
            ShadowToast.reset();
            UserLoginRet ret = new UserLoginRet();
            ret.flag = (int) c[0];
            ysdk().OnLoginNotify(ret);
            idle();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertFalse(signedIn());
        }
    }

    @Test
    public void wakeupFlags() throws Exception {
        launch();
        YSDKApi.login(ePlatform.QQ);
        idle();
        WakeupRet w = new WakeupRet();
        w.platform = 2;
        // Flag 3303 raises the different-account dialog; both the positive and the neutral button
        // must leave the user signed in.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL}) {
            w.flag = 3303;
            ysdk().OnWakeupNotify(w);
            idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("异账号提示", shadowOf(d).getTitle().toString());
            d.getButton(button).performClick();
            idle();
            assertTrue(signedIn());
        }
        // The platform stored by the activity follows the wakeup's 2, not the QQ login's 1.
        assertEquals(2, WebMainActivity.platform);
        ShadowAlertDialog.reset();
        w.flag = 3302;
        ysdk().OnWakeupNotify(w);
        idle();
        // Flag 3302 must raise no dialog and must keep the session.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(signedIn());
        // Flags 3301 and 3300 sign out within OnWakeupNotify itself, since no idle runs before the
        // check; logging in again gives the next flag a session to drop.
        for (int flag : new int[]{3301, 3300}) {
            w.flag = flag;
            ysdk().OnWakeupNotify(w);
            assertFalse(signedIn());
            YSDKApi.login(ePlatform.QQ);
            idle();
        }
    }

    @Test
    public void innerPurchaseRechargesAndReportsPaidOrder() throws Exception {
        launch();
        pageCalls("yybLogin", "2", null);
        received("thirdPartyLogins");
        received("closeOrderFrame"); // the one of onResume
        page.clear();
        pageCalls("registInnerPurchaseFunction", "{\"order_sn\":\"ysdk-o1\",\"zfAmount\":6}", null);
        // The unpaid stub still records each recharge, so a last num of "6" shows that zfAmount
        // reached recharge; the pay check before it must carry the signed-in open_id.
        waitFor(() -> "6".equals(YSDKApi.getLastRechargeNum()));
        assertEquals(YybSDK.getInstance().getLoginRecord().open_id, server.lastRequest("/pay/ysdkPayCheck").get("openid"));
        // The icon bytes passed to recharge must begin with the 8-byte PNG file signature.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        assertArrayEquals(png, Arrays.copyOf(YSDKApi.getLastRechargeIcon(), 8));
        // Recharge answers unpaid here, so no pay-res may appear for o1; settle first gives any
        // stray request time to land.
        settle();
        Map<String, String> res = server.lastRequest("/pay/pay-res");
        assertTrue(res == null || !"ysdk-o1".equals(res.get("billno")));

        // From here recharge answers paid, so o2 with amount 7 must be reported through pay-res as
        // a sandbox payment, followed by the two page messages.
        YSDKApi.setRechargePaid(true);
        pageCalls("registInnerPurchaseFunction", "{\"order_sn\":\"ysdk-o2\",\"zfAmount\":7}", null);
        waitFor(() -> server.lastRequest("/pay/pay-res") != null
                && "ysdk-o2".equals(server.lastRequest("/pay/pay-res").get("billno")));
        res = server.lastRequest("/pay/pay-res");
        assertEquals("7", res.get("amt"));
        assertEquals(YybSDK.getInstance().getLoginRecord().open_id, res.get("openid"));
        assertEquals("1", res.get("is_sandbox"));
        received("checkOrderState");
        received("closeOrderFrame");

        // o3 is already in the server's paid list before it is bought, so the pay check reports it
        // and the app must skip recharge; the last recharge num staying "7" proves this.
        server.markPaid("ysdk-o3");
        final Map<String, String> check = server.lastRequest("/pay/ysdkPayCheck");
        pageCalls("registInnerPurchaseFunction", "{\"order_sn\":\"ysdk-o3\",\"zfAmount\":8}", null);
        // lastRequest returns the stored map itself, so a different reference means a new check
        // request has arrived.
        waitFor(() -> server.lastRequest("/pay/ysdkPayCheck") != check);
        settle();
        assertEquals("7", YSDKApi.getLastRechargeNum());
    }

    /**
     * Ten rounds of a 50 ms sleep plus a main-looper idle, about 0.5 s in all, let background HTTP
     * callbacks post and run; used where a test asserts that something did not happen.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void payFailureFlags() throws Exception {
        launch();
        YSDKApi.login(ePlatform.QQ);
        idle();
        PayRet r = new PayRet();
        r.ret = 1;
        r.flag = 4002;
        ysdk().OnPayNotify(r);
        // ret 1 with flag 4002 only toasts, and no idle is needed, so the toast is shown inside
        // OnPayNotify while the session stays.
        assertEquals("支付失败，参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(signedIn());
        // Flag 3100 marks an expired login: it toasts and also signs the user out.
        r.flag = 3100;
        ysdk().OnPayNotify(r);
        assertEquals("登录态过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(signedIn());
    }
}
