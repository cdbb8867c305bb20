/*
 * Hosts the game page in a bridge-enabled WebView and ties it to native login, payment, analytics
 * and store-SDK code. onCreate lets only one instance run, sets up full-screen and cutout
 * handling, and initializes UnionSDK and YybSDK. It then posts a signed request whose response
 * supplies the page URL. Right after loadUrl, initBridgeWebview registers the JS handlers and
 * pushes device, channel and saved-account data to the page. Handlers call back into native code:
 * login success upserts a local user table, inner purchases go through YybSDK order checks, and
 * invokePay drives PayManager behind a dialog and the static isPay guard. Lifecycle callbacks
 * forward to both SDKs and re-apply the immersive flags.
 */
package com.brivovex.h5sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.brivovex.h5sdk.model.BasePreference;
import com.brivovex.h5sdk.model.Iapi.YsdkListenter;
import com.brivovex.h5sdk.model.YybSDK;
import com.brivovex.h5sdk.utils.DisplayCutoutDemo;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.Constants;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.iapi.TTSDK;
import com.brivovex.sdk.union.jsbrdige.BridgeHandler;
import com.brivovex.sdk.union.jsbrdige.CallBackFunction;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.pay.PayFactory;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.SignUpPromptFragment;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.iapi.ILogin;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;
import com.brivovex.sdk.union.ui.webview.JavaInterface;
import com.brivovex.sdk.union.ui.webview.WebViewBaseChromeClient;
import com.brivovex.sdk.union.util.Cryptography;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.brivovex.sdk.union.util.Time;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebMainActivity extends Activity implements IPageLoader, ILogin,JavaInterface.WebPayInterface,YsdkListenter{
	/**
	 * String form of produceCount, set by registInnerPurchaseFunction; passed to YybSDK.pay and
	 * sent as "amt" by sendPayResult.
	 */
	private String saveValue;
	/**
	 * Order number from the page's inner-purchase request; used for checkOrder and later sent as
	 * "billno" in sendPayResult.
	 */
	private String orderSn;
	/**
	 * The page's "zfAmount" (optInt gives 0 when absent); sent as "money" in sendPayResult.
	 */
	private int produceCount;
	/**
	 * Static so closeDialog can dismiss whichever dialog invokePay last showed; dismissing it also
	 * resets isPay.
	 */
	private static ProgressDialog pay_dialog;
	/**
	 * Static guard set in onCreate and cleared in onDestroy; a second onCreate while it is true
	 * finishes at once.
	 */
	private static boolean isOpen = false;
	private ProgressDialog progressDialog;
	/**
	 * File-chooser callback taking a Uri array; each result is delivered once and the field is
	 * then nulled so the next chooser can register.
	 */
	private ValueCallback uploadMessageAboveL;
    /**
     * Splash stub; hidden when progress hits 100, after the 5 s timer once inflated, or when the
     * config request fails.
     */
    private ViewStub viewStub;
    private static boolean isFirstOpen = true;
	/**
	 * Single-Uri file-chooser callback, used only when uploadMessageAboveL is null.
	 */
	private ValueCallback uploadMessage;
    /**
     * Static so the JS bridge handlers and loadJs reach the same view; reassigned on each
     * successful onCreate.
     */
    private static JsWebviewBase webView;
    /**
     * Posts mHideRunnable 3 s after any system UI visibility change.
     */
    private Handler hideHandler;
    /**
     * Set by invokePay and cleared only in closeDialog, so a second pay call is ignored while one
     * is in flight.
     */
    private static boolean isPay=false;
    /**
     * Runs the 10 s auto-login timeout.
     */
    private Handler handler;
    /**
     * True between onResume and onPause; the delayed thread in onResume reads it to decide whether
     * to close the pay frame.
     */
    private boolean isFront = true;
    public static int platform;
	/**
	 * Last progress reported by the page; the 5 s splash timer shows the loading dialog only when
	 * this is not 100.
	 */
	private int webViewprogress = 0;
	/**
	 * Screen-dim wake lock; released in onPause and onDestroy, acquired in onCreate and onResume.
	 * onDestroy treats null as the sign of an instance that finished early.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * Copied from JavaInterface when a payment reports success.
	 */
	private String transactionId;
	/**
	 * True if any of the four notch detectors in initBridgeWebview reports a cutout; sent to the
	 * page as "has_notch".
	 */
	private boolean hasNotch = false;
	private String url;
	/**
	 * Static auto-login waiting dialog, dismissed by the login-verify handler, the 10 s timeout or
	 * onDestroy.
	 */
	public static ProgressDialog mAutoLoginWaitingDlg;
	/**
	 * Set by registLoginVerifySuccessFunction; later used for checkOrder, innerPurchase and as
	 * "uid" in sendPayResult, so those need a prior login.
	 */
	private String userId;


	/**
	 * Re-applies immersive flags and short-edges cutout mode. It is posted 3 s after the system
	 * bars change, so bars revealed by a swipe hide again.
	 */
	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			hideBottomUIMenu();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.layoutInDisplayCutoutMode =
						WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				getWindow().setAttributes(lp);
				DisplayCutoutDemo displayCutout = new DisplayCutoutDemo(WebMainActivity.this);
				displayCutout.openFullScreenModelResume();
			}
		}
	};


	@SuppressLint("InvalidWakeLockTag")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The early return leaves wakeLock unassigned, which is how onDestroy recognizes this
		// short-lived instance.
		if(isOpen){
			finish();
			return;
		}
		isOpen = true;
		initFullScrren();
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on while the game runs; the tag argument is only a label.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "cn");
		wakeLock.acquire();

        hideHandler = new Handler();
        // Any visibility change, such as the user swiping in the bars, schedules a re-hide.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hideHandler.postDelayed(mHideRunnable, 3 * 1000);
            }
        });
		// Both SDKs are initialized before the layout and WebView exist.
		initSdk();
		initYsdk();
		setContentView(UIManager.getLayout(this, "activity_main"));
		Log.i("Thread A Main:" + JavaInterface.getCurProcessName(this));
		
		webView = this.findViewById(UIManager.getID(this, "yw_webview"));
		webView.setIFileChoser(this);
		webView.setWebPayInterface(this);
		webView.setPageLoader(this);
		// DOM storage and the web database are enabled so the page can keep local data between
		// runs.
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// From Lollipop on, mixed HTTP content is blocked and third-party cookies are accepted for
		// this view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		BasePreference basePreference = new BasePreference(WebMainActivity.this);
		boolean isAutoLogin = basePreference.getBoolean("isAutoLogin");
        progressDialog = new ProgressDialog(WebMainActivity.this, 0);
		progressDialog.setMessage("努力加载中...");
        viewStub = findViewById(UIManager.getID(this, "vs_splash_image"));
        // After inflate the stub is detached, so getParent() == null later means the splash was
        // shown.
        if (viewStub != null) {
            viewStub.inflate();
        }
        // Timeout: 5 s after launch the splash is hidden, and the loading dialog appears only if
        // the page is still below 100 %.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewStub.getParent() == null) {
                    viewStub.setVisibility(View.GONE);
					if (webViewprogress != 100 && progressDialog != null) {
                        progressDialog.show();
                    }
                }
            }
        }, 5000);

		// In YSDK mode the auto-login dialog replaces the loading dialog. It appears only when
		// auto-login is stored, and it is dismissed with a manual-login toast if still showing
		// after 10 s.
		if(YybSDK.getInstance().isYsdk()) {
			mAutoLoginWaitingDlg = new ProgressDialog(WebMainActivity.this, 0);
			mAutoLoginWaitingDlg.setMessage("自动登录中...");
			mAutoLoginWaitingDlg.setCanceledOnTouchOutside(false);
			if(isAutoLogin){
				mAutoLoginWaitingDlg.show();
				handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mAutoLoginWaitingDlg != null&&mAutoLoginWaitingDlg.isShowing()) {
							mAutoLoginWaitingDlg.dismiss();
							Toast.makeText(WebMainActivity.this,"若自动登录失败，请手动登录",Toast.LENGTH_LONG).show();
						}
					}
				},10*1000);
			}
		} else{
			progressDialog.show();
		}



		// getDrawingCache in saveScreenshot depends on this being enabled.
		webView.setDrawingCacheEnabled(true);
		String appId = SDKManager.getInstance().getAppKey();
		String jh_sign = SdkInfo.getInstance().getJhSign();
		String time_stamp = Time.unixTime();
		String sdk_version = SDKManager.getInstance().getSdkVersion();
		// The server must concatenate in the same order: jh_sign, appId, sdk_version, time_stamp.
		// For example "k", "7", "1.0", "100" hashes the text "k71.0100".
		String md5 = Cryptography.md5(jh_sign + appId + sdk_version + time_stamp);

		OkHttpUtils.post().url(COMMON_URL.URL_INTERFACE)
				.addParams("jh_app_id",appId)
				.addParams("sdk_version",sdk_version)
				.addParams("time_stamp",time_stamp)
				.addParams("sign",md5)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				if(viewStub!=null){
					viewStub.setVisibility(View.GONE);
				}
				if(progressDialog!=null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				progressDialog = null;
				e.printStackTrace();
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int ret = jsonObject.getInt("ret");
					// Only ret 1 carries the page URL in "content". Any other ret, or unparsable
					// JSON, goes to onError with the raw response as the message.
					if(ret==1){
						String h5Url = jsonObject.getString("content");
						webView.loadUrl(h5Url);
						// Handlers are registered right after loadUrl is issued, without waiting
						// for the page to finish.
						initBridgeWebview();
					}else{
						onError(null, new JSONException(response), id);
					}
				} catch (JSONException e) {
					onError(null, e, id);
				}
			}
		});

	}


	/**
	 * Same immersive and cutout setup that onResume and onWindowFocusChanged repeat, but it uses
	 * the non-resume full-screen call.
	 */
	private void initFullScrren(){
		hideBottomUIMenu();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
			DisplayCutoutDemo displayCutout = new DisplayCutoutDemo(this);
			displayCutout.openFullScreenModel();
		}

	}

	/**
	 * Long toast on the activity.
	 */
	public void showToastTips(final String tips) {
		Toast.makeText(WebMainActivity.this, tips, Toast.LENGTH_LONG).show();
	}

	/**
	 * Only result code 229 is forwarded, passing the SDK's JSON to the page's thirdPartyLogins
	 * handler; every other code is ignored.
	 */
	public void letUserLogin() {
		YybSDK.getInstance().letUserLogin(this, new ICallback() {

			@Override
			public void onFinished(int retCode, JSONObject pJson) {
				switch (retCode) {
					case 229:
						webView.callHandler("thirdPartyLogins", pJson.toString(), null);
						break;
					default:
						break;
				}
			}
		});
	}

	public void letUserLogout() {
		YybSDK.getInstance().letUserLogout();

	}

	private void initYsdk() {
		YybSDK.getInstance().initYsdk(this,this);

	}

	/**
	 * Builds the page's start-up config and registers all bridge handlers. registRefreshFunction
	 * calls it again, so each refresh re-registers the handlers and re-reads the first-run flag
	 * and saved accounts.
	 */
	private void initBridgeWebview(){
		hasNotch = DisplayCutoutDemo.hasNotchNormal(webView)||
				DisplayCutoutDemo.hasNotchInHuawei(this)||
				DisplayCutoutDemo.hasNotchInOppo(this)||
				DisplayCutoutDemo.hasNotchInVivo(this);
        JSONObject jo = new JSONObject();
		JSONObject attributeParams = new JSONObject();
		JSONObject extra_data = new JSONObject();
		String jhChannel = SDKManager.getInstance().getChannelId();
		String deviceId = AndroidOSInfo.getIMEI(this);
		String ipAddr = IntenetUtil.getLocalIpAddress();
		String isTablet = String.valueOf(AndroidOSInfo.isPad(this));
		DeviceInfo.getMACAddress();
		String network = IntenetUtil.getNetwork(this);
		String op = AndroidOSInfo.getOperator(this);
		Point point = ScreenUtils.getRealResolution(this);
		// Real screen size joined as "x*y", e.g. 1080 and 2340 give "1080*2340".
		String resolution =point.x +"*"+ point.y;
		String bundleid = this.getPackageName();
		String devicetype = AndroidOSInfo.getSystemModel();
		String osversion = AndroidOSInfo.getAndroidVersion();
		String time = String.valueOf(System.currentTimeMillis());
		String uuid = SDKManager.getInstance().getDeviceId();
		AndroidOSInfo.getAndroidId(this);
		String gameVersion = ApkInfo.getApkVersion(this);
		String appId = SDKManager.getInstance().getAppKey();
		String sdkVersion = SDKManager.getInstance().getSdkVersion();

		try {
			attributeParams.put("appid",appId);
			attributeParams.put("bundleid",bundleid);
			attributeParams.put("channelid",jhChannel);
			// Fields with no value at start-up are sent as the literal text "NULL".
			attributeParams.put("currencyamount","NULL");
			attributeParams.put("device_id",deviceId);
			attributeParams.put("devicetype",devicetype);
			attributeParams.put("idfv","NULL");
			attributeParams.put("inip",ipAddr);
			attributeParams.put("istablet",isTablet);
			attributeParams.put("network",network);
			attributeParams.put("op",op);
			attributeParams.put("os","android");
			attributeParams.put("osversion",osversion);
			attributeParams.put("resolution",resolution);
			attributeParams.put("sdkVersion",sdkVersion);
			attributeParams.put("time",time);
			attributeParams.put("transactionid","NULL");
			attributeParams.put("uuid",uuid);
			attributeParams.put("what","attribute");
			attributeParams.put("who","NULL");
			attributeParams.put("zfmenttype","NULL");
			attributeParams.put("zftype","NULL");

			extra_data.put("android_sdk_level",SDKManager.getInstance().getAndroidSDKLevel());
			extra_data.put("android_version",SDKManager.getInstance().getAndroidVersion());
			extra_data.put("device_id",SDKManager.getInstance().getDeviceId());
			extra_data.put("device_name",SDKManager.getInstance().getDeviceName());
			extra_data.put("imei",SDKManager.getInstance().getIMEI());
			extra_data.put("ip_addr",IntenetUtil.getLocalIpAddress());
			extra_data.put("os","Android");
			extra_data.put("jh_channel",SDKManager.getInstance().getChannelId());
			extra_data.put("sdk_version",SDKManager.getInstance().getSdkVersion());

			jo.put("attributeReportParams", attributeParams);
			jo.put("extra_data",extra_data);
			jo.put("game_version", gameVersion);
			jo.put("jh_app_id", appId);
			jo.put("jh_channel", jhChannel);
			jo.put("sdk_version", sdkVersion);
			jo.put("has_notch",hasNotch);
			// The first call on a fresh install sends true and immediately stores false, so every
			// later call, including refreshes, sends false.
			SharedPreferences sp = getSharedPreferences("toutiao", Context.MODE_PRIVATE);
			boolean isfirst = sp.getBoolean("isfirst", true);
			Log.d("isfirst===="+isfirst);
			if(isfirst){
				jo.put("isfirst",isfirst);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isfirst",false);
				editor.apply();
			}else{
				jo.put("isfirst",isfirst);
			}

			// Loads up to five saved accounts with non-empty names, newest first, into
			// "user_info". The transaction here only reads, so ending it without marking success
			// changes nothing.
			DBOpenHelper dbHelper = new DBOpenHelper(this.getApplicationContext());
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			JSONArray jsonArray = new JSONArray();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select *  from user where name is not NULL and name <> '' order by time desc  limit 0,5 ", null);
				if (cursor != null && cursor.getCount() > 0){
					while(cursor.moveToNext()){
						JSONObject json = new JSONObject();
						json.put("username",cursor.getString(cursor.getColumnIndex("name")));
						json.put("password",cursor.getString(cursor.getColumnIndex("pass")));
						jsonArray.put(json);
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}finally {
				if (cursor != null) cursor.close();
				db.endTransaction();
			}
			db.close();
			jo.put("user_info", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initJsInfo(jo);
        // Lets the page ask again for the same config object built above.
        webView.registerHandler("quitRegistJSInitial", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				initJsInfo(jo);
			}
		});
		// Records the sign-up info and reports a register event when TT reporting is on. The
		// sign-up prompt opens only if the screenshot was written. The page gets "true" even when
		// parsing fails.
		webView.registerHandler("registScreenShotingFunction", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject object = new JSONObject(data);
					String userName = object.optString("user_name");
					String userPwd = object.optString("pwd");
					SignUpPromptFragment.signUpInfo(userName,userPwd);
					if(ThirdSdkInfo.TTinfo.isTtUp()){
						UnionSDK.getInstance().getTTSDK().register("account",true);

					}
					if (saveScreenshot(userName)) {
						ActivityContainer.invokeAction(WebMainActivity.this,ActivityContainer.ACTION_SIGN_UP_PROMPT,null,null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (function != null) {
					function.onCallBack("true");
				}
			}
		});

		// Reloads the page and rebuilds config and handlers, since the reload drops the earlier JS
		// state.
		webView.registerHandler("registRefreshFunction", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				webView.reload();
				initBridgeWebview();
			}
		});

		// On login success: dismiss the auto-login dialog, then upsert the user row keyed by
		// user_id. An existing id gets only its password and time updated; a new id is inserted
		// with its name. A missing user_id makes getString throw, which skips everything but the
		// reply.
		webView.registerHandler("registLoginVerifySuccessFunction", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					if (YybSDK.getInstance().isYsdk()&&mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()) {
						mAutoLoginWaitingDlg.dismiss();
					}
					JSONObject object = new JSONObject(data);
					userId = object.getString("user_id");
                    DBOpenHelper dbHelper = new DBOpenHelper(WebMainActivity.this.getApplicationContext());
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    db.beginTransaction();
                    Cursor cursor = null;
                    try {
						cursor = db.rawQuery("select *  from user where id = ? order by time desc", new String[]{userId});
						if (cursor != null && cursor.getCount() > 0) {
							ContentValues values = new ContentValues();
							values.put("pass", object.optString("user_passwords"));
							values.put("time", Time.getNowTime());
							db.update("user", values, "id = ?", new String[]{userId});
							db.setTransactionSuccessful();
						} else {
							ContentValues values = new ContentValues();
							values.put("id", userId);
							values.put("name", object.optString("user_name"));
							values.put("pass", object.optString("user_passwords"));
							values.put("time", Time.getNowTime());
							db.insert("user", null, values);
							db.setTransactionSuccessful();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) cursor.close();
						db.endTransaction();
					}
					db.close();
					// Tells analytics who logged in before recording the login event.
					if(ThirdSdkInfo.TTinfo.isTtUp()){
						UnionSDK.getInstance().getTTSDK().setUserUniqueID(userId);
						UnionSDK.getInstance().getTTSDK().login("account", true);
					}
					// Failures in innerPurchase are logged so the page still receives its "true"
					// reply.
					try{
						YybSDK.getInstance().innerPurchase(WebMainActivity.this,userId);
					}catch (Exception e){
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (function != null) {
					function.onCallBack("true");
				}
			}
		});

		// Closes the pay frame first, then, when TT reporting is on, reports a purchase of
		// quantity 1 with the page's total_fee; the product name fills both the category and
		// content arguments.
		webView.registerHandler("registFunSuccessReportFunction", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				closePayFrame();
				try{
					if (ThirdSdkInfo.TTinfo.isTtUp() ) {
						JSONObject json = new JSONObject(data);
						String product = json.getString("product");
						String orderSn = json.getString("product_id");
						int totalFee = json.getInt("total_fee");
						UnionSDK.getInstance().getTTSDK().purchase(product,product,orderSn,1,"1","RMB",true,totalFee);
					}
				}catch (JSONException e){
					e.printStackTrace();
				}

				if (function != null) {
					function.onCallBack("true");
				}
			}
		});

		// The page must send a plain integer; non-numeric data throws NumberFormatException, which
		// nothing here catches.
		webView.registerHandler("yybLogin", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				YybSDK.getInstance().ysdkLogin(Integer.parseInt(data));
			}
		});

        // Stores order number and amount in fields before the asynchronous order check. A second
        // request before the callback overwrites them, and sendPayResult later reads whatever is
        // stored. Only result 924 starts the payment.
        webView.registerHandler("registInnerPurchaseFunction",new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
				try {
					JSONObject o = new JSONObject(data);
					orderSn = o.optString("order_sn");
					produceCount = o.optInt("zfAmount");
					saveValue = String.valueOf(produceCount);
					YybSDK.getInstance().checkOrder(WebMainActivity.this, new ICallback() {
						@Override
						public void onFinished(int retCode, JSONObject pJson) {
							if (retCode == 924) {
								try {

									YybSDK.getInstance().pay(WebMainActivity.this,WebMainActivity.this,saveValue);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, orderSn, userId);
				}catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });



	}

	/**
	 * Sends the config to the page's registJSInitial; the page's reply is only logged.
	 */
	private void initJsInfo(JSONObject obj){
		webView.callHandler("registJSInitial", obj.toString(), new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				Log.i(data);
			}
		});
	}
	/**
	 * Runs on the UI thread because callers include the background thread in onResume and network
	 * callbacks. It asks the page to recheck order state and then close its order frame.
	 */
	private void closePayFrame(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.callHandler("checkOrderState","null", new CallBackFunction() {
					@Override
					public void onCallBack(String data) {
						Log.i(data);
					}
				});
				webView.callHandler("closeOrderFrame", "null", new CallBackFunction() {
					@Override
					public void onCallBack(String data) {
						Log.i(data);
					}
				});
			}
		});
	}
	/**
	 * API 12–18 only hides the navigation bar; API 19 and up use immersive full-screen flags plus
	 * a translucent navigation bar.
	 */
	protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	View decorView = getWindow().getDecorView();
        	int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        			| View.SYSTEM_UI_FLAG_FULLSCREEN
        			| View.SYSTEM_UI_FLAG_IMMERSIVE;
        	decorView.setSystemUiVisibility(uiOptions);
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Initializes UnionSDK in sensor landscape with an empty result callback. The TTSDK adapter
     * forwards each analytics call to TeaAgent or EventUtils.
     */
    private void initSdk() {
    	UnionSDK.getInstance().init(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, new ICallback() {
			@Override
			public void onFinished(int retCode, JSONObject data) {
			}

		}, new TTSDK() {

			@Override
			public void init(String appName, String channel, int aid, Activity activity) {
				TeaAgent.init(TeaConfigBuilder.create(activity).setAppName(appName).setChannel(channel).setAid(aid).createTeaConfig());
			}

			@Override
			public void onPause(Context context) {
				TeaAgent.onPause(context);
			}

			@Override
			public void onResume(Context context) {
				TeaAgent.onResume(context);
			}

			@Override
			public void setUserUniqueID(String userUniqueID) {
				TeaAgent.setUserUniqueID(userUniqueID);
			}

			@Override
			public void clearUserUniqueId() {
				// Passing null to TeaAgent clears the stored id.
				TeaAgent.setUserUniqueID(null);
			}

			@Override
			public void login(String method,boolean success) {
				EventUtils.setLogin(method,success);
			}

			@Override
			public void register(String method,boolean success) {
				EventUtils.setRegister(method,success);
			}

			@Override
			public void purchase(String category,String content,String orderId,int currencyAmount,String paymentType,String currencyType,boolean success,int payAmount) {
				EventUtils.setPurchase(category,content,orderId,currencyAmount,paymentType,currencyType,success,payAmount);
			}
		});
	}

	/**
	 * Stores progress for the 5 s splash timer, and at 100 removes the splash and any showing
	 * loading dialog.
	 */
	@Override
	public void onProgressChanged( int progress) {
		Log.d("WebView 加载进度 " + progress);
		webViewprogress = progress;
		if (progress == 100) {
            viewStub.setVisibility(View.GONE);
            if (progressDialog != null&&progressDialog.isShowing()){
                progressDialog.dismiss();
            }

		}
	}

	@Override
	public ValueCallback getUploadMessage() {
		return uploadMessage;
	}

	@Override
	public void setUploadMessage(ValueCallback uploadMessage) {
		this.uploadMessage = uploadMessage;
	}

	/**
	 * Asks the page to recheck the order once native payment ends.
	 */
	@Override
	public void payFinish() {
		loadJs("checkOrderState()");
	}

	public ValueCallback getUploadMessageAboveL() {
		return uploadMessageAboveL;
	}

	@Override
	public void setUploadMessageAboveL(ValueCallback uploadMessageAboveL) {
		this.uploadMessageAboveL = uploadMessageAboveL;
	}


	@SuppressLint("NewApi") 
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (requestCode != WebViewBaseChromeClient.FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
			return;
		}
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					clipData = intent.getClipData();	

				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null)
					results = new Uri[] {Uri.parse(dataString)};

			}
		}
		uploadMessageAboveL.onReceiveValue(results);
		uploadMessageAboveL = null;
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		PayManager.getInstance().onActivityResult(this, requestCode, resultCode, intent);
		if (requestCode == WebViewBaseChromeClient.FILE_CHOOSER_RESULT_CODE) {
			if (uploadMessage == null && uploadMessageAboveL == null) {
				return;
			}
			Uri result = null;
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}
			if (uploadMessageAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			} else  if (uploadMessage != null) {
				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}
		}

		YybSDK.getInstance().onActivityResult(requestCode,resultCode,intent);

	}


	@Override
	public void handleMessage(final String data) {
		try {
			JSONObject obj = new JSONObject(data);

			String type = obj.optString("operationType");
			String user_name = obj.optString("user_name");
			String user_pwds = obj.optString("enc_pwd");

			UserInfo userInfo =new UserInfo();
			userInfo.setUserName(user_name);
			userInfo.setPassword(user_pwds);
			UserManager.getInstance().storeUserInfo(WebMainActivity.this,userInfo,null);

			if (type.equals("autoLogin")) {

				if(saveScreenshot(user_name)){
					ActivityContainer.invokeAction(WebMainActivity.this,ActivityContainer.ACTION_SIGN_UP_PROMPT,null,null);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the WebView into its drawing-cache bitmap and writes it as DCIM/Camera/<name>.png. The
	 * canonical-parent check returns false for names that leave that folder, such as "../x" or
	 * "a/b". After a successful write, the media scanner is told about the file. Any failure,
	 * including a failed compress, returns false.
	 */
	private boolean saveScreenshot(String name){
		String path = Environment.getExternalStorageDirectory()+"/DCIM/Camera/";
		Bitmap screen_BitMap = webView.getDrawingCache();
		Canvas canvas =  new  Canvas(screen_BitMap);
		webView.draw(canvas);
		try {
			File filePic = new File(path,name+".png");
			File file = new File(path);
			File picParent = filePic.getCanonicalFile().getParentFile();
			if (picParent == null || !picParent.equals(file.getCanonicalFile())) {
				return false;
			}
			if (!file.exists()) {
				file.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(filePic);
			// PNG is lossless, so the quality value 90 has no effect on the output.
			if (screen_BitMap.compress(Bitmap.CompressFormat.PNG, 90, fos)){
				fos.flush();
				fos.close();
				Intent  intent  =  new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(filePic));
				sendBroadcast(intent);
				return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			UnionSDK.getInstance().invokeAction(this, ActivityContainer.ACTION_QUIT, null, quitCallback);

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only RESULT_QUIT ends the app: it finishes the activity and kills its own process. Any other
	 * result leaves the game running.
	 */
	private ICallback quitCallback = new ICallback() {

		@Override
		public void onFinished(int retCode, JSONObject pJson) {
			switch (retCode) {
			case ActivityContainer.RESULT_QUIT:
				finish();
				int pid = android.os.Process.myPid();
				if (pid != 0) {
					android.os.Process.killProcess(pid);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void loadJs(final String js) {
		if (null!=webView) {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:" + js);
					}
				});
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}

	@Override
	public void showPayQuitDialog() {
	}

	@Override
	public void stopWaiting() {
	}

	public void onClick(View v) {
		View dView = v.getRootView();
		dView.setDrawingCacheEnabled(true);
		dView.buildDrawingCache();
		Bitmap bmp = dView.getDrawingCache();
		if (bmp != null) {
			System.out.println("bitmap got!");
			try {
	            FileOutputStream out = new FileOutputStream("aaa");
	            bmp.compress(Bitmap.CompressFormat.PNG, 100,out);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    } else {
	    	System.out.println("bitmap is NULL!");
	    }
	}

	@Override
	public void onPageFinished() {
	}

	private String mapPayType(int index){
		return PayFactory.getInstance().getPayWay(index);
	}
	
	/**
	 * Wraps str as {"msg": str}; a null or empty str gives {"msg": ""}.
	 */
	public JSONObject jsonData(String str){
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("msg", "");
			if(!TextUtils.isEmpty(str)){
				jobj.put("msg", str);
			}
		} catch (Exception e) {
		}
		return jobj;
	}
	
	/**
	 * isPay is reset only when the dialog was actually showing.
	 */
	public void closeDialog(){
		if(pay_dialog != null && pay_dialog.isShowing()){
			pay_dialog.dismiss();
			isPay = false;
		}
	}
	
	@Override
	public void invokePay(final int payType, final String params) {
		if(!isPay){
			isPay = true;
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Log.d("WebViewActivity, invokePay");
					
					try {
						pay_dialog = ProgressDialog.show(WebMainActivity.this, null, "努力加载中，请稍候……",true,false);
						String pay_way = mapPayType(payType);
						JSONObject json_arg = new JSONObject(params);
						
						PayManager.getInstance().invokePay(WebMainActivity.this, payType, pay_way, json_arg, new ICallback(){

							@Override
							public void onFinished(int result, JSONObject data) {
								Log.i("WebViewActivity, pay finished. retCode: " + result + ", data: " + data);
								switch(result){
								case 32:
									Toast.makeText(WebMainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
									String payWay = JavaInterface.getPayType();
									transactionId = JavaInterface.getTransactionId();
									float totalFee = JavaInterface.getTotalFee();
									Log.i("orderFinish "+"transactionId:" + transactionId+"   "+"payWay:" + payWay+"   "+"totalFee:" + totalFee);
									PayManager.getInstance().getPayCallback().onFinished(32, jsonData("支付成功"));
									break;
								case 33:
									if(data != null){
										try {
											Toast.makeText(WebMainActivity.this, data.getString("msg"), Toast.LENGTH_SHORT).show();
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
									}else{
										Toast.makeText(WebMainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
									}
									PayManager.getInstance().getPayCallback().onFinished(33, data == null ? jsonData("支付失败") : data);
									break;
								case 35:
									Toast.makeText(WebMainActivity.this, "支付中..", Toast.LENGTH_SHORT).show();
									OkHttpUtils.get().url(Constants.Pay.CHECKING_ORDER_URL)
											.addParams("order_sn",JavaInterface.getTransactionId())
											.build().execute(new StringCallback() {
										@Override
										public void onError(Call call, Exception e, int id) {
											onFinished(37, null);
										}

										@Override
										public void onResponse(String response, int id) {
											try {
												Log.i("WXPay jsonData:"+response);
												JSONObject result = new JSONObject(response);
												// "ret" is read but not used; only "content" equal
												// to "1" counts as paid.
												result.get("ret").toString();
												String jsonContent = result.get("content").toString();
												if(jsonContent.equals("1")){
													onFinished(32, null);
												}else{
													onFinished(33, jsonData("支付取消"));
												}
											} catch (JSONException e) {
												e.printStackTrace();
												onFinished(37, null);
											}
										}
									});

									return;
								case 36:
									Toast.makeText(WebMainActivity.this, "网络异常~", Toast.LENGTH_LONG).show();
									PayManager.getInstance().getPayCallback().onFinished(33, jsonData("网络异常~"));
									break;
								case 37:
									Toast.makeText(WebMainActivity.this, "网络请求失败 订单结果未知\n具体结果以游戏币到账为准", Toast.LENGTH_LONG).show();
								default:
									PayManager.getInstance().getPayCallback().onFinished(33, jsonData("支付失败"));
									break;
								}
								closeDialog();
							}
					});
				} catch (Exception e){
						Toast.makeText(WebMainActivity.this, "获取订单参数出错", Toast.LENGTH_LONG).show();
						e.printStackTrace();
						Log.e("WebViewActivity, invokePay error: " + e.getMessage());
						closeDialog();
					}
				}
			});
		}
		
	}


	@Override
	public void onPayResult(int payNumber) {
		// Lets the page close its order frame once a pay result arrives.
		loadJs("closeOrderFrame()");
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		hideBottomUIMenu();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
			DisplayCutoutDemo displayCutout = new DisplayCutoutDemo(this);
			displayCutout.openFullScreenModelResume();
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		hideBottomUIMenu();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
			DisplayCutoutDemo displayCutout = new DisplayCutoutDemo(this);
			displayCutout.openFullScreenModelResume();
		}


		YybSDK.getInstance().onResume(this);

		isFront = true;
		// After 1 s, if the activity is still in front, the page rechecks and closes its order
		// frame. This covers returning from an external payment screen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(1000);
				if(isFront){
					closePayFrame();
				}
			}
		}).start();



		UnionSDK.getInstance().onResume(this);
		wakeLock.acquire();
	}
	
	@Override
	protected void onPause() {
		// Clearing isFront stops the pending onResume thread from touching the page.
		super.onPause();
		isFront = false;
		UnionSDK.getInstance().onPause(this);
		YybSDK.getInstance().onPause(this);

		wakeLock.release();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		YybSDK.getInstance().handleIntent(intent);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		YybSDK.getInstance().onStop(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wakeLock == null) return; // a second instance, finished in onCreate
		YybSDK.getInstance().onDestory(this);

        if (mAutoLoginWaitingDlg != null&&mAutoLoginWaitingDlg.isShowing()) {
            mAutoLoginWaitingDlg.dismiss();
        }
        mAutoLoginWaitingDlg = null;

		isOpen = false;
		wakeLock.release();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		YybSDK.getInstance().onRestart(this);
	}

	/**
	 * Current Unix time in whole seconds, e.g. 1500 ms gives "1".
	 */
	public static String unixTimeString(){
		try {
			long time = System.currentTimeMillis();
			return String.valueOf(time / 1000L);
		} catch (Exception e) {
			e.printStackTrace();
			return "19970701";
		}
	}



	/**
	 * UTF-8 bytes of userReq hashed with MD5 and hex-encoded; if the digest fails, the empty array
	 * yields an empty string.
	 */
	public String generateMD5String(String userReq) {
		byte[] defaultBytes = new byte[0];
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(userReq.getBytes("UTF-8"));
			defaultBytes = algorithm.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytesToHex(defaultBytes);
	}

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first: 0x0A gives "0a" and -1 (0xFF
	 * after masking) gives "ff".
	 */
	public static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		char[] hexArray = "0123456789abcdef".toCharArray();
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	@Override
	public void showDiffLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(WebMainActivity.this);
				builder.setTitle("异账号提示");
				builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
				builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showToastTips("选择使用本地账号");
						if (!YybSDK.getInstance().switchUser(false)) {
							letUserLogout();
						}
					}
				});
				builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showToastTips("选择使用拉起账号");
						if (!YybSDK.getInstance().switchUser(true)) {
							letUserLogout();
						}
					}
				});
				builder.show();
			}
		});


	}

	@Override
	public void sendPayResult() {
		String isTest = YybSDK.getInstance().getIsTest(this);
		String appid = YybSDK.getInstance().getAppid(this);
		int isSandbox = 0;
		if (!"https://ysdk.qq.com".equals(isTest)) {
			isSandbox = 1;
		}
		UserLoginRet userLoginRet = YybSDK.getInstance().getLoginRecord();
		String openid = userLoginRet.open_id;
		String openKey = "";
		if (ePlatform.getEnum(userLoginRet.platform) == ePlatform.QQ) {
			openKey = userLoginRet.getPayToken();
		} else {
			openKey = userLoginRet.getAccessToken();
		}
		int userType = 1;
		if (ePlatform.getEnum(userLoginRet.platform) != ePlatform.QQ) {
			userType = 2;
		}
		String pf = userLoginRet.pf;
		String pfKey = userLoginRet.pf_key;
		OkHttpUtils.get().url(COMMON_URL.YSDK_ORDER_STATUS)
				.addParams("amt", saveValue)
				.addParams("appid", appid)
				.addParams("billno", orderSn)
				.addParams("openid", openid)
				.addParams("openkey", openKey)
				.addParams("pf", pf)
				.addParams("pfkey", pfKey)
				.addParams("zoneid", "1")
				.addParams("user_type", String.valueOf(userType))
				.addParams("money", String.valueOf(produceCount))
				.addParams("jh_app_id", SDKManager.getInstance().getAppKey())
				.addParams("uid", userId)
				.addParams("is_sandbox", String.valueOf(isSandbox))
				.addParams("plain_id", SDKManager.getInstance().getChannelId())
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				closePayFrame();
			}

			@Override
			public void onResponse(String response, int id) {
				closePayFrame();
			}
		});
	}


}
