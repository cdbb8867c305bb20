/*
 * Opens WebViewActivity on a given address, building that address for a set of numbered page types
 * from the user, app key and device id. The context passed to either public entry is kept
 * statically and used by the private launcher, so it must be set before that launcher runs.
 */
package com.brivovex.sdk.union.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.iapi.ICallback;

/**WebViewActivity管理类
 *   功   能：    全局启动WebViewActivity 设置全局context
 * */
public class WebViewActivityManager {

	private static final WebViewActivityManager instance = new WebViewActivityManager();
	private static Context context;
	private static ICallback accountCallback;
	private static ICallback payCallback;
	private static ICallback activityCallback;
	private static ICallback giftCallback;
	private static ICallback homePageCallback;

	private WebViewActivityManager() {
	}

	public static WebViewActivityManager getInstance() {
		return instance;
	}

	public void startWebViewActivity(Context mContext, int iywanDefs, Bundle bundle,ICallback callback) {
		context = mContext;
		// Stays "unknow" when the user info lookup throws, so those pages get that text in place
		// of the appid and uid pair.
		String param = "unknow";
		try {
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			param = "appid=" + SdkInfo.getInstance().getAppKey() + "&uid=" + userInfo.getUserName();
		} catch (Exception e) {
			e.printStackTrace();
			Log.w("startWebViewActivity exception: " + e.getMessage());
		}
		String uuid = "uuid=" + DeviceInfo.getInstance(mContext).getDeviceUUID();

		// Codes other than 65 to 69 open nothing; only 65 and 69 add the device uuid.
		switch (iywanDefs) {
			case 65:
//		    用户中心
				Log.i("user center url: " + COMMON_URL.USER_CENTER + "?" + param + "&" + uuid);
				startWebViewActivity(COMMON_URL.USER_CENTER + "?" + param + "&" + uuid);
				break;
			case 66:
				// Needs a non-null bundle; the ampersand works because BIND_PHONE already holds a
				// query.
				startWebViewActivity(COMMON_URL.BIND_PHONE + "&user_name=" + bundle.getString("user_name"));
				break;
//		    各类活动链接=====>URL_ACTIVITY
			case 67:
				startWebViewActivity(COMMON_URL.URL_ACTIVITY + "?" + param);
				break;
//		    各类活动链接=====>HOME_PAGE
			case 68:
				startWebViewActivity(COMMON_URL.HOME_PAGE + "?" + param);
				break;
//		    各类活动链接=====>GIFT
			case 69:
				startWebViewActivity(COMMON_URL.GIFT + "?" + param + "&" + uuid);
				break;
		}
	}

	public void startWebViewActivity(Context mContext, String url, ICallback callback) {
		context = mContext;
		startWebViewActivity(url);
	}

	private void startWebViewActivity(String url) {
		Intent intent = new Intent(context,WebViewActivity.class);
		// Needed because the stored context may not be an activity, and Android requires a new
		// task to start one from such a context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(WebViewActivity.PARAM_URL,url);
		context.startActivity(intent);
	}

}
