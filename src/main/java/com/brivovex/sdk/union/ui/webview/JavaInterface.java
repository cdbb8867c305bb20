/*
 * Receives the page's JavaScript calls and forwards each to the listener set for it, doing nothing
 * while that listener is null. invokePay also records the latest order's pay way, order number and
 * fee in static fields that any code reads through the getters, so the last pay is visible
 * process-wide and a new one overwrites it.
 */
package com.brivovex.sdk.union.ui.webview;

import android.app.ActivityManager;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.brivovex.sdk.union.pay.PayFactory;
import com.brivovex.sdk.union.ui.iapi.ILogin;

import org.json.JSONObject;

/** The page's calls, as window.JavaInterface in the page. */
public class JavaInterface {

	public static final String NAME = "JavaInterface";
	private static String payType;
	private static String transactionId;
	private static float totalFee;
	private WebPayInterface webPayInterface;
	private QuitInterface quitInterface;
	private ILogin iLogin;

	public interface WebPayInterface {
		void invokePay(int payType, String params);

		void onPayResult(int result);

		void showPayQuitDialog();
	}

	public interface QuitInterface {
		void onQuit();

		void back2Game();

		void back2LastPage();
	}

	public void setWebPayInterface(WebPayInterface webPayInterface) {
		this.webPayInterface = webPayInterface;
	}

	public void setQuitInterface(QuitInterface quitInterface) {
		this.quitInterface = quitInterface;
	}

	public void setILogin(ILogin iLogin) {
		this.iLogin = iLogin;
	}

	/** Pays an order: params holds order_sn, total_fee and pay_url. */
	@JavascriptInterface
	public void invokePay(int type, String params) {
		// Stored before parsing, so a bad params string still records the pay way.
		payType = PayFactory.getInstance().getPayWay(type);
		try {
			JSONObject order = new JSONObject(params);
			transactionId = order.optString("order_sn");
			// A missing or non-numeric total_fee gives 0; e.g. "12.5" gives 12.5f.
			totalFee = (float) order.optDouble("total_fee", 0);
		} catch (Exception e) {
			// Unparseable params clear the last order instead of leaving earlier values.
			transactionId = null;
			totalFee = 0;
		}
		if (webPayInterface != null) {
			// The listener gets the raw type and text, not the parsed values.
			webPayInterface.invokePay(type, params);
		}
	}

	@JavascriptInterface
	public void onPayResult(int result) {
		if (webPayInterface != null) {
			webPayInterface.onPayResult(result);
		}
	}

	@JavascriptInterface
	public void payFinish() {
		if (iLogin != null) {
			iLogin.payFinish();
		}
	}

	@JavascriptInterface
	public void handleMessage(String msg) {
		if (iLogin != null) {
			iLogin.handleMessage(msg);
		}
	}

	@JavascriptInterface
	public void onQuit() {
		if (quitInterface != null) {
			quitInterface.onQuit();
		}
	}

	@JavascriptInterface
	public void back2Game() {
		if (quitInterface != null) {
			quitInterface.back2Game();
		}
	}

	@JavascriptInterface
	public void back2LastPage() {
		if (quitInterface != null) {
			quitInterface.back2LastPage();
		}
	}

	public static String getPayType() {
		return payType;
	}

	public static String getTransactionId() {
		return transactionId;
	}

	public static float getTotalFee() {
		return totalFee;
	}

	public static String getCurProcessName(Context context) {
		// Finds the current process's name by matching its pid in the running list; the package
		// name is returned when the list is missing or holds no match.
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null && am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
				if (process.pid == pid) {
					return process.processName;
				}
			}
		}
		return context.getPackageName();
	}
}
