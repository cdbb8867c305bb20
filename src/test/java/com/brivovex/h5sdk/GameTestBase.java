/*
 * Shared Robolectric set-up for the WebMainActivity tests: a GameServer created on first use,
 * static SDK state reset before each test, and helpers to launch the activity, reach its web view
 * and bridge, and exchange messages with the page. Messages the app queues for the page are pulled
 * with fetch() into the page list. received() takes matching ones out of that list, while
 * waitFor() idles the main looper between checks. An activity still alive after a test is run
 * through pause, stop and destroy.
 */
package com.brivovex.h5sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.brivovex.h5sdk.model.YybSDK;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.ss.android.common.applog.TeaAgent;
import com.tencent.smtt.sdk.WebView;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.GameServer;

/** The host's set-up: the stand-in server, BouncyCastle first (DES as on Android), a fresh SDK. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * The field is static, so the server is created on the first set-up and reused while the field
     * stays set.
     */
    protected static GameServer server;
    protected ActivityController<WebMainActivity> controller;
    protected WebMainActivity activity;
    protected JSONObject initData;
    /**
     * Fetched messages wait here until a received() call matches them, so a message pulled while
     * looking for another one is not lost.
     */
    protected final List<JSONObject> page = new ArrayList<JSONObject>();

    @Before
    public void freshSdk() throws Exception {
        if (server == null) {
            // The server is built with the manifest's JH_SIGN, and the system property gives the
            // app the server's URL.
            server = new GameServer(metaData().getString("JH_SIGN"));
            System.setProperty("h5sdk.server", server.url());
            // Any installed BC provider is removed first because insertProviderAt does nothing for
            // a provider name already present. Position 1 makes BouncyCastle the first choice.
            Security.removeProvider("BC");
            Security.insertProviderAt(new BouncyCastleProvider(), 1);
        }
        // SDKManager's static context field is cleared by reflection so that each test starts
        // without the context left by an earlier activity.
        Field context = SDKManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        YybSDK.getInstance().setYsdk(false);
        ThirdSdkInfo.TTinfo.setTT(false);
        TeaAgent.EVENTS.clear();
    }

    @After
    public void closeActivity() {
        // A test that relaunches leaves controller on its newest activity, and an activity already
        // destroyed by the test is skipped.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    static Bundle metaData() throws Exception {
        return RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                "com.brivovex.h5sdk", PackageManager.GET_META_DATA).metaData;
    }

    /** Launches the game as the launcher does and waits for the page's init data. */
    protected WebMainActivity launch() throws Exception {
        controller = Robolectric.buildActivity(WebMainActivity.class).setup();
        activity = controller.get();
        // Launch counts as done only once registJSInitial has reached the page, which can happen
        // after setup() returns.
        initData = received("registJSInitial");
        return activity;
    }

    protected JsWebviewBase webView() {
        return (JsWebviewBase) activity.findViewById(R.id.yw_webview);
    }

    protected static ShadowWebView shadowWeb(WebView x5) {
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    protected JsWebviewBase.PageBridge bridge() {
        return (JsWebviewBase.PageBridge) shadowWeb(webView()).getJavascriptInterface(JsWebviewBase.BRIDGE_NAME);
    }

    /** The page's call to an app handler, as the page makes it. */
    protected void pageCalls(String handler, String data, String callbackId) {
        bridge().send(handler, data, callbackId);
        idle();
    }

    /** The next message the app sent the page that has this handler name or response id. */
    protected JSONObject received(final String name) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONArray fetched = new JSONArray(bridge().fetch());
                for (int i = 0; i < fetched.length(); i++) {
                    page.add(fetched.getJSONObject(i));
                }
                for (JSONObject m : page) {
                    // A message matches by handlerName, or by responseId when it has no
                    // handlerName, so one method finds both handler calls and callback replies.
                    if (name.equals(m.optString("handlerName", m.optString("responseId")))) {
                        found[0] = m;
                        // Removing while iterating works here only because the loop returns at
                        // once.
                        page.remove(m);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (answers from the server come through it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 250 rounds with a 20 ms sleep each, about five seconds plus idle time, run
        // before the method fails with "timed out".
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
