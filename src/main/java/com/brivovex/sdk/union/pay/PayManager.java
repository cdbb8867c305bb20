package com.brivovex.sdk.union.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.ui.webview.WebViewActivity;
import com.brivovex.sdk.union.util.IntenetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one pay. The payment itself happens in the outside payment app, which is started for a
 * result; when it comes back the pay is pending (35) and the caller asks the server for the
 * order's state. 36: no network. 38: the order page, for the SDK's web page to show itself.
 */
public class PayManager {

    public static final int PAY_REQUEST_CODE = 10001;
    private static final PayManager instance = new PayManager();
    private ICallback payCallback;
    private ICallback callback;
    private boolean pending;

    public static PayManager getInstance() {
        return instance;
    }

    private PayManager() {
    }

    /** The game's pay callback, as handed to UnionSDK.init. */
    public void setPayCallback(ICallback payCallback) {
        this.payCallback = payCallback;
    }

    public ICallback getPayCallback() {
        return payCallback;
    }

    /** params is the page's order: pay_url (the payment link), order_sn, total_fee. */
    public void invokePay(Activity activity, int payType, String payWay, JSONObject params, ICallback callback) throws JSONException {
        String payUrl = params.getString("pay_url");
        this.callback = callback;
        Log.i("invokePay " + payType + " " + payWay + " " + params);
        if (IntenetUtil.NETWORK_NONE.equals(IntenetUtil.getNetwork(activity))) {
            callback.onFinished(36, null);
        } else if (activity instanceof WebViewActivity) {
            callback.onFinished(38, new JSONObject().put("order", payUrl));
        } else {
            try {
                activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl))
                        .putExtra("pay_way", payWay), PAY_REQUEST_CODE);
                pending = true;
            } catch (ActivityNotFoundException e) {
                callback.onFinished(33, new JSONObject().put("msg", "未找到支付应用"));
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == PAY_REQUEST_CODE) {
            onResume(activity);
        }
    }

    /** Back from the payment app: the pay is pending until the server tells its state. */
    public void onResume(Context context) {
        if (pending) {
            pending = false;
            callback.onFinished(35, null);
        }
    }
}
