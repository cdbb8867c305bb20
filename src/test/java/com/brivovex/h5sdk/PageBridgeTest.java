/*
 * Sends page calls through the bridge or JavaInterface and checks what the app does in return. It
 * covers replies to callback ids, pictures written to the camera folder, the sign-up prompt and
 * TeaAgent events. It also covers stored accounts and the user list in later init data, page
 * reloads, and file chooser results. Tests that assert TeaAgent events start with launchWithTt,
 * which waits until the TT flag is up before the handler runs.
 */
package com.brivovex.h5sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebChromeClient;

import com.brivovex.h5sdk.model.YybSDK;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.ui.webview.JavaInterface;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The page's bridge calls into WebMainActivity (J3-J8) and its file input (J16). */
public class PageBridgeTest extends GameTestBase {

    private void launchWithTt() throws Exception {
        launch();
        waitFor(ThirdSdkInfo.TTinfo::isTtUp);
    }

    private void replyTrue(String handler, String data, String cb) throws Exception {
        pageCalls(handler, data, cb);
        // A handler call with a callback id must be answered by a message whose responseId is that
        // id and whose responseData is the text true.
        assertEquals("true", received(cb).getString("responseData"));
    }

    private static File camera(String name) {
        // Saved pictures are looked up by name as PNG files under DCIM/Camera in external storage.
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name + ".png");
    }

    private DialogFragment prompt() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("sign_up_prompt");
    }

    @Test
    public void quitRegistJSInitialSendsInitDataAgain() throws Exception {
        launch();
        pageCalls("quitRegistJSInitial", "", null);
        assertEquals(initData.getString("data"), received("registJSInitial").getString("data"));
    }

    @Test
    public void screenShotSavesPictureAndPromptsButRefusesEscapingName() throws Exception {
        launchWithTt();
        // A name containing ../ is still answered true, but no file appears and no prompt is
        // shown.
        replyTrue("registScreenShotingFunction", "{\"user_name\":\"../x\",\"pwd\":\"p\"}", "s0");
        assertFalse(camera("../x").exists());
        assertNull(prompt());

        replyTrue("registScreenShotingFunction", "{\"user_name\":\"amy\",\"pwd\":\"pw1\"}", "s1");
        assertTrue(camera("amy").length() > 0);
        // The last broadcast must be a media scan of the saved file.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(camera("amy")), scan.getData());
        CharSequence msg = shadowOf((AlertDialog) prompt().getDialog()).getMessage();
        // The prompt's message must include both the name and the password, each followed by a
        // line break.
        assertTrue(prompt().getDialog().isShowing() && msg.toString().contains("amy\n") && msg.toString().contains("pw1\n"));
        assertTrue(TeaAgent.EVENTS.contains("register account true"));
    }

    private void login(String id, String pwd) throws Exception {
        Thread.sleep(2); // distinct times (ms) for the newest-first order
        replyTrue("registLoginVerifySuccessFunction",
                "{\"user_id\":\"pb" + id + "\",\"user_name\":\"n" + id + "\",\"user_passwords\":\"" + pwd + "\"}", "l" + id);
    }

    @Test
    public void loginVerifyStoresAccountsAndInitListsFiveNewestFirst() throws Exception {
        launchWithTt();
        for (int i = 1; i <= 6; i++) {
            login("" + i, "p" + i);
        }
        YybSDK.getInstance().setYsdk(true);
        // Logging pb2 in again with ysdk on must reach the server's ysdkPayCheck with that uid,
        // and the flag is switched off again right after.
        login("2", "new");
        waitFor(() -> server.lastRequest("/pay/ysdkPayCheck") != null
                && "pb2".equals(server.lastRequest("/pay/ysdkPayCheck").get("uid")));
        YybSDK.getInstance().setYsdk(false);
        assertTrue(TeaAgent.EVENTS.contains("setUserUniqueID pb2") && TeaAgent.EVENTS.contains("login account true"));

        controller.pause().stop().destroy();
        launch();
        JSONArray users = new JSONObject(initData.getString("data")).getJSONArray("user_info");
        StringBuilder listed = new StringBuilder();
        for (int i = 0; i < users.length(); i++) {
            listed.append(users.getJSONObject(i).getString("username")).append(':')
                    .append(users.getJSONObject(i).getString("password")).append(' ');
        }
        // Six logins followed by pb2 again give n2 first with its new password, then n6 down to
        // n3. n1, the oldest, falls out of the five, and n2 appears only once.
        assertEquals("n2:new n6:p6 n5:p5 n4:p4 n3:p3 ", listed.toString());
    }

    @Test
    public void refreshReloadsPageAndRebuildsInitData() throws Exception {
        launch();
        // A refresh must reload the web view exactly once and send init data again, now with
        // isfirst false.
        assertTrue(new JSONObject(initData.getString("data")).getBoolean("isfirst"));
        pageCalls("registRefreshFunction", "", null);
        assertEquals(1, shadowWeb(webView()).getReloadInvocations());
        assertFalse(new JSONObject(received("registJSInitial").getString("data")).getBoolean("isfirst"));
    }

    @Test
    public void purchaseReportClosesPayFrameAndTellsAnalytics() throws Exception {
        launchWithTt();
        // The launch-time checkOrderState and closeOrderFrame are taken out first, so the two
        // received after the report are the ones the report caused.
        received("checkOrderState");
        received("closeOrderFrame");
        replyTrue("registFunSuccessReportFunction", "{\"product\":\"gem\",\"product_id\":\"o1\",\"total_fee\":6}", "r1");
        received("checkOrderState");
        received("closeOrderFrame");
        assertTrue(TeaAgent.EVENTS.contains("purchase gem o1 6 true"));
    }

    @Test
    public void pageMessageStoresUserAndAutoLoginSavesPicture() throws Exception {
        launch();
        JavaInterface js = (JavaInterface) shadowWeb(webView()).getJavascriptInterface(JavaInterface.NAME);
        // A login message stores the user without saving a picture or showing the prompt, while an
        // autoLogin message stores the user and does both.
        js.handleMessage("{\"operationType\":\"login\",\"user_name\":\"bob\",\"enc_pwd\":\"e1\"}");
        idle();
        assertEquals("bob", UserManager.getInstance().getUserInfo().getUserName());
        assertFalse(camera("bob").exists());
        assertNull(prompt());

        js.handleMessage("{\"operationType\":\"autoLogin\",\"user_name\":\"cat\",\"enc_pwd\":\"e2\",\"user_id\":\"9\"}");
        idle();
        assertEquals("e2", UserManager.getInstance().getUserInfo().getPassword());
        assertTrue(camera("cat").length() > 0);
        assertTrue(prompt().getDialog().isShowing());
    }

    private Uri[] pick(int resultCode, Intent data) {
        List<Uri[]> got = new ArrayList<>();
        WebChromeClient chrome = shadowWeb(webView()).getWebChromeClient();
        // The callback collects whatever the app passes back, and onShowFileChooser must return
        // true to claim the request.
        assertTrue(chrome.onShowFileChooser((android.webkit.WebView) webView().getView(), got::add, null));
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, started.requestCode);
        Intent chooser = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", chooser.getType());
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        // Exactly one callback arrives per pick, including a cancel.
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void fileInputGetsPickedImagesOrNullOnCancel() throws Exception {
        launch();
        Uri a = Uri.parse("content://media/1"), b = Uri.parse("content://media/2");
        // A single pick comes from the intent data, a multi-pick from the ClipData items in order,
        // and a cancel gives null.
        assertArrayEquals(new Uri[] {a}, pick(Activity.RESULT_OK, new Intent().setData(a)));
        Intent two = new Intent();
        two.setClipData(ClipData.newRawUri("", a));
        two.getClipData().addItem(new ClipData.Item(b));
        assertArrayEquals(new Uri[] {a, b}, pick(Activity.RESULT_OK, two));
        assertNull(pick(Activity.RESULT_CANCELED, null));
    }
}
