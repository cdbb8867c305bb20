/*
 * Checks WebMainActivity's start-up and exit against the local GameServer: the full-screen window,
 * the splash and loading dialog, the signed request for the game URL, the init data sent to the
 * page, single-instance behaviour, one-time union SDK set-up, the back-key quit dialog, lifecycle
 * events and the wake lock, plus assorted SDKManager and helper calls. Most tests go through
 * launch(), which waits for the page's registJSInitial message. They then read results from the
 * bridge queue, the server's recorded requests and TeaAgent.EVENTS.
 */
package com.brivovex.h5sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivovex.h5sdk.model.BasePreference;
import com.brivovex.h5sdk.model.YybSDK;
import com.brivovex.h5sdk.utils.DES;
import com.brivovex.h5sdk.utils.Utils;
import com.brivovex.h5sdk.wxapi.YYBCallback;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

public class GameLaunchTest extends GameTestBase {

    /**
     * The splash is found by its position as the second child of the web view's parent, so the
     * tests depend on that child order.
     */
    private View splash() {
        return ((ViewGroup) webView().getParent()).getChildAt(1);
    }

    @Test
    public void launchLoadsGameAndSendsInitData() throws Exception {
        // Six accounts are written straight into the user table before launch, with dates rising
        // with i, so the test can check which of them the init data lists and in what order.
        SQLiteDatabase db = new DBOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (int i = 1; i <= 6; i++) {
            db.execSQL("insert into user values(?,?,?,?)", new Object[]{"" + i, "u" + i, "p" + i, "2024-01-0" + i});
        }
        db.close();
        launch();
        int full = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Both full-screen system UI flags must be set, and masking with full ignores any other
        // visibility flags the activity adds.
        assertEquals(full, activity.getWindow().getDecorView().getSystemUiVisibility() & full);
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // A null lookup by the stub's id shows the splash stub was inflated, because an inflated
        // ViewStub removes itself from the hierarchy.
        assertNull(activity.findViewById(R.id.vs_splash_image));
        assertTrue(splash() instanceof ImageView);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("努力加载中...", shadowOf(dialog).getMessage().toString());
        Map<String, String> req = server.lastRequest("/oauth/game-client-url");
        // The expected sign is the MD5 of the manifest's JH_SIGN, the app id 1001, and the
        // sdk_version and time_stamp taken from the request itself, so the check does not depend
        // on the clock.
        String signed = metaData().getString("JH_SIGN") + "1001" + req.get("sdk_version") + req.get("time_stamp");
        // %032x zero-pads the digest's hex form to 32 lowercase digits, so a digest whose first
        // byte is below 0x10 still compares equal.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8")))),
                req.get("sign"));
        assertEquals(server.url() + "/game/index.html?jh_app_id=1001", shadowWeb(webView()).getLastLoadedUrl());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((android.webkit.WebView) webView().getView()).getSettings().getMixedContentMode());
        JSONObject data = new JSONObject(initData.getString("data"));
        assertEquals("1001", data.getString("jh_app_id"));
        assertEquals("debug", data.getString("jh_channel"));
        assertEquals("35", data.getJSONObject("extra_data").getString("android_sdk_level"));
        assertEquals(SDKManager.getInstance().getDeviceId(), data.getJSONObject("extra_data").getString("device_id"));
        assertFalse(data.getBoolean("has_notch"));
        assertTrue(data.getBoolean("isfirst"));
        JSONArray users = data.getJSONArray("user_info");
        // Six rows were stored but only five are listed, newest first: u6 comes first and u2 last,
        // so u1, the oldest, is dropped.
        assertEquals(5, users.length());
        assertEquals("u6", users.getJSONObject(0).getString("username"));
        assertEquals("p2", users.getJSONObject(4).getString("password"));
        // Destroying the activity and launching again in the same process shows that isfirst turns
        // false after the first start.
        controller.pause().stop().destroy();
        launch();
        assertFalse(new JSONObject(initData.getString("data")).getBoolean("isfirst"));
    }

    @Test
    public void failedRequestHidesSplashAndDialog() throws Exception {
        // The server property points at a local port the request cannot reach. launch() is not
        // used here because no init data would arrive.
        System.setProperty("h5sdk.server", "http://127.0.0.1:1");
        try {
            controller = Robolectric.buildActivity(WebMainActivity.class).setup();
            activity = controller.get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog is captured before idling, and the looper then runs until the failed
            // request has closed it.
            waitFor(() -> !dialog.isShowing());
            assertEquals(View.GONE, splash().getVisibility());
        } finally {
            // The property is restored in finally so that later tests still reach the GameServer.
            System.setProperty("h5sdk.server", server.url());
        }
    }

    @Test
    public void secondInstanceFinishesAndLeavesTheFirst() throws Exception {
        launch();
        for (int i = 0; i < 2; i++) {
            // Each extra instance must detect the running one and finish itself during create, and
            // it does so on both attempts.
            ActivityController<WebMainActivity> second = Robolectric.buildActivity(WebMainActivity.class).create();
            assertTrue(second.get().isFinishing());
            second.destroy();
        }
        // The first activity still answers the page afterwards, which shows the refused instances
        // left its bridge working.
        pageCalls("quitRegistJSInitial", "", null);
        received("registJSInitial");
    }

    @Test
    public void unionSdkInitsOnce() throws Exception {
        // The distinct aid lets the first TeaAgent event be traced to this launch, and the finally
        // block puts back 164021 for the other tests.
        server.ttAid = 4242;
        try {
            launch();
            waitFor(ThirdSdkInfo.TTinfo::isTtUp);
        } finally {
            server.ttAid = 164021;
        }
        assertEquals("1001", SDKManager.getInstance().getAppKey());
        assertEquals(metaData().getString("YW_PAYSIGN"), SDKManager.getInstance().getPaySign());
        assertTrue(activity.getDatabasePath("union_sdk.db").exists());
        assertEquals("init aid=4242 name=h5game channel=debug", TeaAgent.EVENTS.get(0));
        int n = TeaAgent.EVENTS.size();
        boolean[] called = {false};
        // A second init that carries a callback must be ignored: after 300 ms and an idle, the
        // callback has not run and no TeaAgent event has been added.
        UnionSDK.getInstance().init(activity, 6, (code, json) -> called[0] = true, UnionSDK.getInstance().getTTSDK());
        Thread.sleep(300);
        idle();
        assertFalse(called[0]);
        assertEquals(n, TeaAgent.EVENTS.size());
    }

    @Test
    public void backKeyQuits() throws Exception {
        // A fixed pid lets ShadowProcess report whether the quit path killed this process.
        ShadowProcess.setPid(7);
        launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(quit).getMessage().toString());
        // The negative button only dismisses the dialog, and the activity keeps running until the
        // positive button in a second dialog is pressed.
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(7));
    }

    @Test
    public void lifecycle() throws Exception {
        launch();
        // Start-up sends checkOrderState and closeOrderFrame, and taking them out here means the
        // later fetch sees only what the pause and resume produced.
        received("checkOrderState");
        received("closeOrderFrame");
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        waitFor(ThirdSdkInfo.TTinfo::isTtUp);
        TeaAgent.EVENTS.clear();
        // Holding the class lock across all three steps keeps that thread asleep until they have
        // run, so the test checks that a resume cut short by a pause sends no order-state message.
        synchronized (ShadowPausedSystemClock.class) { // stalls the resume thread's sleep
            controller.pause().resume().pause();
        }
        Thread.sleep(300);
        idle();
        assertFalse(bridge().fetch().contains("OrderState"));
        assertEquals(Arrays.asList("onPause", "onResume", "onPause"), TeaAgent.EVENTS);
        // The wake lock survives a pause and is released only at destroy.
        assertTrue(lock.isHeld());
        controller.stop().destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void sdkManagerCalls() throws Exception {
        launch();
        SDKManager m = SDKManager.getInstance();
        assertEquals("debug", m.getChannelId());
        assertNull(m.getExtraInfo("channel"));
        // These getters are only called, to show they do not throw here, because their values
        // depend on the device.
        m.getIMEI(); m.getDeviceName(); m.getLocalIpAddress(); m.getMACAddress();
        assertEquals(Build.VERSION.RELEASE, m.getAndroidVersion());
        assertEquals("35", m.getAndroidSDKLevel());
        assertFalse(SDKManager.isDebugEnble(activity));
        BasePreference prefs = new BasePreference(activity);
        // With ysdkStatus 1, the first call still returns the stored default of true. The server's
        // answer then saves false, so the next call returns false.
        server.ysdkStatus = 1;
        try {
            assertTrue(m.getSdkStatus(activity));
            waitFor(() -> !prefs.getBoolean("third_sdk_status", true));
            assertFalse(m.getSdkStatus(activity));
        } finally {
            server.ysdkStatus = 0;
            prefs.setBoolean("third_sdk_status", true);
        }
    }

    @Test
    public void helpers() throws Exception {
        // DES must round-trip an eight-character text with an eight-character key under the
        // BouncyCastle provider installed first by the base set-up.
        assertEquals("yyb12345", DES.decode(DES.encode("yyb12345", "a3f9c2e7"), "a3f9c2e7"));
        Application app = RuntimeEnvironment.getApplication();
        BasePreference prefs = new BasePreference(app);
        prefs.setString("k", "v");
        assertEquals("v", prefs.getString("k"));
        Utils.show(app, "hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        ShadowProcess.setPid(7);
        Utils.closeApp();
        assertTrue(ShadowProcess.wasKilled(7));
        assertEquals("1101234567", YybSDK.getInstance().getAppid(app));
        assertEquals("https://ysdktest.qq.com", YybSDK.getInstance().getIsTest(app));
        // A callback built with null arguments must still produce the crash message prefix and an
        // empty extra-data array.
        YYBCallback crash = new YYBCallback(null, null);
        assertTrue(crash.OnCrashExtMessageNotify().startsWith("new Upload extra crashing message for bugly on "));
        assertEquals(0, crash.OnCrashExtDataNotify().length);
    }
}
