/*
 * Exercises payment and the SDK's own web pages. It calls invokePay on the game's web view and in
 * a WebViewActivity, sends the pay notices, and opens the five SDK page URLs, the back dialog on
 * the pay page and a file upload there. Outcomes come back through the ICallback recorder, whose
 * codes the tests compare with 32, 33 and 34. Results of pay activities are fed back through
 * ShadowActivity, and the GameServer decides whether an order counts as paid.
 */
package com.brivovex.h5sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;
import com.brivovex.sdk.union.ui.webview.JavaInterface;
import com.brivovex.sdk.union.ui.webview.WebViewActivity;
import com.brivovex.sdk.union.ui.webview.WebViewActivityManager;
import com.brivovex.sdk.union.ui.webview.WebViewBase;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PayTest extends GameTestBase {
    /**
     * The order number O1 appears in both order_sn and pay_url, and in-game and SDK-page payment
     * both use this order.
     */
    static final String ORDER = "{\"order_sn\":\"O1\",\"total_fee\":6,\"pay_url\":\"alipays://pay?o=O1\"}";
    final List<Integer> codes = new ArrayList<Integer>();
    /**
     * Each callback code is kept in arrival order, so tests can assert the whole sequence or take
     * the last entry.
     */
    final ICallback recorder = new ICallback() {
        @Override
        public void onFinished(int code, JSONObject data) {
            codes.add(code);
        }
    };

    void start() throws Exception {
        launch();
        PayManager.getInstance().setPayCallback(recorder);
    }

    static JavaInterface js(WebView x5) {
        return (JavaInterface) shadowWeb(x5).getJavascriptInterface(JavaInterface.NAME);
    }

    static WebViewBase web(Activity a) {
        // The SDK page's web view is taken as the first child of the content frame.
        return (WebViewBase) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The SDK page activity that startWebViewActivity started, created. */
    WebViewActivity page(String url) {
        WebViewActivityManager.getInstance().startWebViewActivity(activity, url, recorder);
        // Robolectric records the started intent without creating the activity, so the activity is
        // built and set up here from that intent.
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    void toast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    void payBack(boolean paid) throws Exception {
        // The first invokePay shows a dialog and starts a pay activity for result, and a second
        // call while that one is pending must start nothing.
        js(webView()).invokePay(1, ORDER);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent pay = started.intent;
        assertEquals(PayManager.PAY_REQUEST_CODE, started.requestCode);
        js(webView()).invokePay(1, ORDER);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Uri.parse("alipays://pay?o=O1"), pay.getData());
        assertEquals("alipay", pay.getStringExtra("pay_way"));
        if (paid) {
            // Marking O1 paid on the server is what turns the same RESULT_OK into success, because
            // the app asks /pay/checkOrder about O1 and toasts and reports according to the
            // answer.
            server.markPaid("O1");
        }
        shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, null);
        toast(paid ? "支付成功" : "支付取消");
        assertEquals("O1", server.lastRequest("/pay/checkOrder").get("order_sn"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A paid round ends with 32 and an unpaid one with 33, and the code is removed so the next
        // round starts from the same list.
        assertEquals(paid ? 32 : 33, (int) codes.remove(codes.size() - 1));
    }

    @Test
    public void payInGame() throws Exception {
        start();
        // Running unpaid and then paid also shows the pending-pay guard is lifted once a result
        // comes back.
        payBack(false);
        payBack(true);
    }

    @Test
    public void payErrorsInGame() throws Exception {
        start();
        // Malformed order JSON only toasts and records no code, while an order sent with no active
        // network records 33 and starts nothing, so the list is exactly [33].
        js(webView()).invokePay(1, "{bad");
        idle();
        assertEquals("获取订单参数出错", ShadowToast.getTextOfLatestToast());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        js(webView()).invokePay(1, ORDER);
        idle();
        assertEquals("网络异常~", ShadowToast.getTextOfLatestToast());
        assertEquals("[33]", codes.toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void payNoticesInGame() throws Exception {
        start();
        // The pay notices reach the game page as javascript: URLs loaded into its web view.
        js(webView()).onPayResult(1);
        idle();
        assertEquals("javascript:closeOrderFrame()", shadowWeb(webView()).getLastLoadedUrl());
        js(webView()).payFinish();
        idle();
        assertEquals("javascript:checkOrderState()", shadowWeb(webView()).getLastLoadedUrl());
    }

    @Test
    public void payInSdkPage() throws Exception {
        start();
        WebViewActivity a = page(COMMON_URL.URL_PAY2);
        // On the URL_PAY2 page, pay_url is loaded in that page's own web view instead of starting
        // an activity, and no dialog stays up.
        js(web(a)).invokePay(1, ORDER);
        idle();
        assertEquals("alipays://pay?o=O1", shadowWeb(web(a)).getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        js(web(a)).onPayResult(1);
        idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        a = page(COMMON_URL.URL_PAY2);
        // A second page reporting 0 adds 33 after the first page's 32, and each page finishes
        // after its report.
        js(web(a)).onPayResult(0);
        idle();
        assertEquals("[32, 33]", codes.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void sdkPages() throws Exception {
        start();
        JavaInterface main = js(webView());
        // This stores u1 as the current user, which the page URLs below carry as uid.
        main.handleMessage("{\"user_name\":\"u1\"}");
        idle();
        String id = "?appid=1001&uid=u1", uuid = "&uuid=" + DeviceInfo.getInstance(activity).getDeviceUUID();
        Bundle b = new Bundle();
        b.putString("user_name", "u2");
        // Codes 65 to 69 map in order to these URLs. The user center and gift pages also carry the
        // device UUID, and bind phone takes user_name u2 from the bundle instead of the stored
        // user.
        String[] urls = {COMMON_URL.USER_CENTER + id + uuid, COMMON_URL.BIND_PHONE + "&user_name=u2",
                COMMON_URL.URL_ACTIVITY + id, COMMON_URL.HOME_PAGE + id, COMMON_URL.GIFT + id + uuid};
        Intent first = null;
        for (int i = 0; i < 5; i++) {
            WebViewActivityManager.getInstance().startWebViewActivity(activity, 65 + i, b, recorder);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(urls[i], started.getStringExtra(WebViewActivity.PARAM_URL));
            first = first == null ? started : first;
        }
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, first).setup().get();
        assertEquals(urls[0], shadowWeb(web(a)).getLastLoadedUrl());
        // 6 is ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        assertEquals(6, a.getRequestedOrientation());
        shadowWeb(web(a)).setCanGoBack(true);
        a.onBackPressed();
        js(web(a)).back2LastPage();
        idle();
        // The back press and back2LastPage each call goBack while the page can go back, giving two
        // invocations, and once the page cannot go back, a back press finishes the activity.
        assertEquals(2, shadowWeb(web(a)).getGoBackInvocations());
        shadowWeb(web(a)).setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // onQuit and back2Game are each checked on a fresh page, and both finish it.
        a = page(urls[2]);
        js(web(a)).onQuit();
        assertTrue(a.isFinishing());
        a = page(urls[2]);
        js(web(a)).back2Game();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backOnPayPage() throws Exception {
        start();
        WebViewActivity a = page(COMMON_URL.URL_PAY + "?x");
        // The first back is answered with continue, which only closes the dialog, and the second
        // with close, which cancels the payment.
        for (String button : new String[] {"continue", "close"}) {
            a.onBackPressed();
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            d.findViewById(a.getResources().getIdentifier("jh_dialog_pay_quit_btn_" + button, "id", a.getPackageName())).performClick();
            idle();
            assertFalse(d.isShowing());
        }
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // Leaving the pay page this way records 34 and nothing else.
        assertEquals("[34]", codes.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void fileUploadInSdkPage() throws Exception {
        start();
        WebViewActivity a = page(COMMON_URL.URL_PAY2);
        final List<Object> got = new ArrayList<Object>();
        Uri pic = Uri.parse("content://media/1");
        // One real pick is followed by one cancel, and the callback stores the first URI or null.
        for (Intent data : new Intent[] {new Intent().setData(pic), null}) {
            shadowWeb(web(a)).getWebChromeClient().onShowFileChooser((android.webkit.WebView) web(a).getView(),
                    v -> got.add(v == null ? null : v[0]), null);
            idle();
            ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
            // The SDK page starts its picker with the same request code 10000 as the game's
            // activity.
            assertEquals(10000, chooser.requestCode);
            shadowOf(a).receiveResult(chooser.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        }
        assertEquals("[" + pic + ", null]", got.toString());
    }
}
