/*
 * Shows one web page full screen and is the host its web view calls back into for navigation,
 * progress, file upload and payment. The address comes from the launching intent; back presses
 * walk page history and, when the launch address is a pay page, ask before leaving. A page starts
 * payment through invokePay, which passes parameters to PayManager and turns each result code into
 * a toast, an order re-query, a new page load or a report to the shared pay callback. A static
 * flag and a blocking progress dialog hold off a second payment until closeDialog clears both.
 */
package com.brivovex.sdk.union.ui.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.brivovex.sdk.union.common.Constants;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.pay.PayFactory;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.iapi.ILogin;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements JavaInterface.QuitInterface, 
IPageLoader, JavaInterface.WebPayInterface, ILogin {
	public static final String PARAM_URL = "PARAM_URL";
	/**
	 * Static, so each new instance replaces it; loadJs and back2LastPage then act on the view of
	 * the most recently created activity.
	 */
	private static WebViewBase webViewBase;
	ProgressDialog progressDialog;
	private String url;
	private String transactionId;
	//	文件上传需要
	private ValueCallback uploadMessage;
	private ValueCallback uploadMessageAboveL;
	//	订单就绪等待对话框
	private static ProgressDialog pay_dialog;
	/**
	 * Set when a payment starts and cleared only by closeDialog; static, so the guard spans every
	 * instance of this activity.
	 */
	private static boolean isPay;
	private Dialog dialog;
	private static Context mContext;

	public ValueCallback getUploadMessage() {
		return uploadMessage;
	}

	public void setUploadMessage(ValueCallback uploadMessage) {
		this.uploadMessage = uploadMessage;
	}

	public ValueCallback getUploadMessageAboveL() {
		return uploadMessageAboveL;
	}

	public void setUploadMessageAboveL(ValueCallback uploadMessageAboveL) {
		this.uploadMessageAboveL = uploadMessageAboveL;
	}

	public void handleMessage(String msg) {
		Log.i("handleMessage: " + msg);
	}

	public void loadJs(String js) {
		// Prefixing the javascript: scheme makes loadUrl run the text as script in the current
		// page instead of navigating.
		webViewBase.loadUrl("javascript:" + js);
	}

	public void payFinish() {
		Log.i("payFinish");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int orientation = SdkInfo.getInstance().getOrientation();
		setRequestedOrientation(orientation);
		webViewBase = new WebViewBase(this);
		webViewBase.setPageLoader(this);
		webViewBase.setIFileChoser(this);
		// Covers API levels 11 to 16; the three named script interfaces are removed there, and any
		// failure is only logged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				webViewBase.removeJavascriptInterface("searchBoxJavaBridge_");
				webViewBase.removeJavascriptInterface("accessibility");
				webViewBase.removeJavascriptInterface("accessibilityTraversal");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Expects PARAM_URL in the extras, as WebViewActivityManager supplies; an intent with no
		// extras throws here.
		url = getIntent().getExtras().getString(PARAM_URL);
		webViewBase.loadUrl(url);
		Log.i("webview:" + url);
		setContentView(webViewBase);
		webViewBase.setQuitInterface(this);
		webViewBase.setWebPayInterface(this);
		CookieManager.getInstance().setAcceptThirdPartyCookies(webViewBase, true);
		webViewBase.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		//	赋值到静态context
		mContext = this;
	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		Log.i(getClass().getSimpleName() + ", onBackPressed");
		// Prefix test against the pay address: a launch url of URL_PAY plus "?id=1" is longer than
		// pos and starts with it, so the quit dialog appears, while a url exactly equal to URL_PAY
		// fails the length check and closes normally.
		int pos = COMMON_URL.URL_PAY.length();
		// History is skipped when the current page is under the user center address, so back there
		// goes straight to the exit handling.
		if (webViewBase.canGoBack() && !webViewBase.getUrl().startsWith(COMMON_URL.URL_USER_CNTER)) {
			webViewBase.goBack();
		} else {
			if (url != null && url.length() > pos && url.substring(0,pos).equals(COMMON_URL.URL_PAY)) {
				Log.i(getClass().getSimpleName() + ", on pay webview, back press");
				showPayQuitDialog();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onQuit() {
		finish();
	}

	@Override
	public void back2Game() {
		Log.i("back2Game");
		finish();
	}

	@Override
	public void back2LastPage() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("back2LastPage");
				if (webViewBase.canGoBack()) {
					webViewBase.goBack();
				}
			}
		});
	}

	@Override
	public void onProgressChanged(int newProgress) {
		if (newProgress > 60 && progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onPageFinished() {
		Log.i("onPageFinished");
	}

	@Override
	public void invokePay(final int payType, final String params) {
		// A call made while a payment is in flight is dropped without notice; closeDialog resets
		// the flag.
		if (!isPay) {
			isPay = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("WebViewActivity, invokePay");
					try {
						//	支付显示提示框，禁止取消
						pay_dialog = ProgressDialog.show(mContext,null,"努力加载中，请稍候……",true,false);
						String payWay = mapPayType(payType);
						// Malformed params throw here and land in the catch below, which toasts
						// and calls closeDialog.
						JSONObject jsonObject = new JSONObject(params);
						PayManager.getInstance().invokePay(WebViewActivity.this, payType, payWay, jsonObject, new ICallback() {

							@Override
							public void onFinished(int code, JSONObject data) {
								Log.i("WebViewActivity, pay finished. retCode: " + code + ", data: " + data);
								// Every branch except 35 and 38 reports to the shared pay
								// callback, either directly or by falling through to default.
								switch (code) {
									case 32:
										Toast.makeText(WebViewActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
										String payWay = JavaInterface.getPayType();
										transactionId = JavaInterface.getTransactionId();
										float totalFee = JavaInterface.getTotalFee();
										Log.i("orderFinish transactionId:" + transactionId + "   payWay:" + payWay + "   totalFee:" + totalFee);
										PayManager.getInstance().getPayCallback().onFinished(32, jsonData("支付成功"));
										finish();
										break;
									case 35:
										Toast.makeText(WebViewActivity.this,"支付中..",Toast.LENGTH_SHORT).show();
										//	查询订单
										OkHttpUtils
												.get()
												.url(Constants.Pay.CHECKING_ORDER_URL)
												.addParams("order_sn", JavaInterface.getTransactionId())
												.build().execute(new StringCallback() {
											@Override
											public void onError(Call call, Exception e, int id) {
												onFinished(37,null);
											}

											@Override
											public void onResponse(String response, int id) {
												try {
													Log.i("WXPay jsonData:"+ response);
													JSONObject jsonObject = new JSONObject(response);
													// JSONObject.get throws when ret is absent, so a
													// reply without ret is handled as 37 even if content
													// is present.
													jsonObject.get("ret").toString();
													String content = jsonObject.get("content").toString();
													if (content.equals("1")) {
														onFinished(32,null);
													} else {
														onFinished(33,jsonData("支付取消"));
													}
												} catch (JSONException e) {
													e.printStackTrace();
													onFinished(37,null);
												}
											}
										});
										// Returns before closeDialog, so the progress dialog stays
										// up until the re-entered onFinished closes it.
										return;
									case 33:
										// A data object's msg is shown when readable; if it has no
										// msg the exception is only logged and the callback still
										// receives data unchanged.
										if (data != null){
											try {
												Toast.makeText(WebViewActivity.this,data.getString("msg"),Toast.LENGTH_SHORT).show();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}else {
											Toast.makeText(WebViewActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
										}
										PayManager.getInstance().getPayCallback().onFinished(33, data == null? jsonData("支付失败") : data);
										break;
									case 38:
										try {
											// Loads the address in the order field into this web
											// view; the pay callback is not notified on this path.
											String order_data = data.getString("order");
											webViewBase.loadUrl(order_data);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										break;
									case 36:
										Toast.makeText(WebViewActivity.this, "网络异常~", Toast.LENGTH_LONG).show();
										PayManager.getInstance().getPayCallback().onFinished(33, jsonData("网络异常~"));
										break;
									// No break: after finish, control falls into default, which
									// reports 33 to the pay callback.
									case 37:
										Toast.makeText(mContext, "网络请求失败 订单结果未知\n具体结果以游戏币到账为准", Toast.LENGTH_LONG).show();
										finish();
									default:
										PayManager.getInstance().getPayCallback().onFinished(33, jsonData("支付失败"));
										break;
								}
								// Dismisses the pay dialog and clears isPay so the page can start
								// another payment.
								closeDialog();
							}
						});
					} catch (Exception e) {
						Toast.makeText(WebViewActivity.this, "获取订单参数出错", Toast.LENGTH_LONG).show();
						e.printStackTrace();
						Log.e("WebViewActivity, invokePay error: " + e.getMessage());
						closeDialog();
					}
				}
			});
		}
	}

	@Override
	public void onPayResult(final int result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result == 1) {
					Toast.makeText(WebViewActivity.this, "支付成功", Toast.LENGTH_LONG).show();
					PayManager.getInstance().getPayCallback().onFinished(32, null);
				} else {
					Toast.makeText(WebViewActivity.this, "支付失败", Toast.LENGTH_LONG).show();
					PayManager.getInstance().getPayCallback().onFinished(33, null);
				}
				finish();
			}
		});
	}

	private String mapPayType(int payId) {
		return PayFactory.getInstance().getPayWay(payId);
	}

	@Override
	public void showPayQuitDialog() {
		Log.i(getClass().getSimpleName() + ", pay quit dialog call");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog object is reused across shows and rebuilt only after the close button
				// nulls it.
				if (dialog == null) {
					dialog = new Dialog(WebViewActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
				}
				// Layout and button ids are resolved by name at run time, so these resources must
				// exist in the host app's package.
				int sdk_layout_resource_id= getResources().getIdentifier("iyw_dialog_pay_quit", "layout", getPackageName());
				View custom_view = LayoutInflater.from(WebViewActivity.this).inflate(sdk_layout_resource_id, null);
				dialog.setContentView(custom_view);
				Window dialogWindow = dialog.getWindow();
				dialogWindow.setGravity(Gravity.CENTER);
				dialog.setCancelable(true);
				Button btn_continue = custom_view.findViewById(getResources().getIdentifier("jh_dialog_pay_quit_btn_continue", "id", getPackageName()));
				Button btn_close = custom_view.findViewById(getResources().getIdentifier("jh_dialog_pay_quit_btn_close", "id", getPackageName()));

				btn_continue.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View v) {
						dialog.dismiss();
					}
				});
				btn_close.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View v) {
						Toast.makeText(WebViewActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						dialog = null;
						PayManager.getInstance().getPayCallback().onFinished(34, null);
						finish();
					}
				});
				dialog.show();
			}
		});
	}

	@Override
	protected void onResume() {
		Log.i("WebViewActivity onResume......");
		super.onResume();
		PayManager.getInstance().onResume(mContext);
	}

	@Override
	protected void onDestroy() {
		Log.i("WebViewActivity onDestroy......");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.i("WebViewActivity onPause......");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i("WebViewActivity onStop......");
		super.onStop();
	}

	@Override
	protected void onStart() {
		Log.i("WebViewActivity onStart......");
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Every result goes to PayManager first; only the file chooser code is then handled here.
		PayManager.getInstance().onActivityResult(this,requestCode,resultCode,data);
		if (requestCode == WebViewBaseChromeClient.FILE_CHOOSER_RESULT_CODE){
			if (uploadMessage == null && uploadMessageAboveL == null){
				return;
			}
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			// When both callbacks are set, only the multi-file one is answered; the answered
			// callback is cleared so it fires once.
			if (uploadMessageAboveL != null) {
				getImagePathAboveL(requestCode,resultCode,data);
			} else if (uploadMessage != null) {
				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}
		}
	}

	/**
	 * 用于 5.0以上版本文件上传结果接收处理
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void getImagePathAboveL(int requestCode,int resultCode,Intent data) {
		Uri[] uris = null;
		if (requestCode == WebViewBaseChromeClient.FILE_CHOOSER_RESULT_CODE && uploadMessageAboveL != null) {
			if (resultCode == RESULT_OK && data != null) {
				String dataStr = data.getDataString();
				ClipData clipData = data.getClipData();
				// Multiple picks arrive as clip data, one Uri per item; three chosen images give a
				// three-element array.
				if (clipData != null) {
					uris = new Uri[clipData.getItemCount()];
					for (int i = 0;i < clipData.getItemCount();i++) {
						ClipData.Item item = clipData.getItemAt(i);
						uris[i] = item.getUri();
					}
				}
				// A non-null data string replaces any clip-data array, leaving a one-element array
				// with that Uri.
				if (dataStr != null) {
					uris = new Uri[]{Uri.parse(dataStr)};
				}
			}
			uploadMessageAboveL.onReceiveValue(uris);
			uploadMessageAboveL = null;
		}
		return;
	}

	/**
	 * 关闭拉取订单的dialog
	 */
	public void closeDialog() {
		// isPay is cleared only while the dialog is showing; a dialog already dismissed elsewhere
		// leaves the flag set.
		if (pay_dialog != null) {
			if (pay_dialog.isShowing()) {
				pay_dialog.dismiss();
				isPay = false;
			}
		}
	}

	/**
	 * Builds {"msg": text}; a null or empty text yields {"msg": ""}, and any put failure is
	 * swallowed.
	 */
	public JSONObject jsonData(String msg) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("msg", "");
			if (!TextUtils.isEmpty(msg)) {
				jsonObject.put("msg", msg);
			}
		} catch (Exception e) {
		}
		return jsonObject;
	}

	/**
	 * Returns the most recently created instance, which may already be finished.
	 */
	public static Context getContext() {
		return mContext;
	}
}
