/*
 * Wraps YSDK login, payment and lifecycle calls in one eagerly built singleton that stays inactive
 * until initYsdk enables it. The isYsdk flag gates almost every method, so calls made before
 * initialization, or after a failed status check, do nothing or return null or false. Login runs
 * in three steps: ysdkLogin starts a QQ or WX login, letUserLogin reads the YSDK login record, and
 * loginMainView maps the open id to an account through ThirdSdkUniqueCommon. The isLogin flag
 * remembers a successful mapping across those calls. The app id and server URL are read from
 * ysdkconf.ini and cached once they are found.
 */
package com.brivovex.h5sdk.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.brivovex.h5sdk.model.Iapi.YsdkListenter;
import com.brivovex.h5sdk.utils.ThirdSdkUniqueCommon;
import com.brivovex.h5sdk.utils.Utils;
import com.brivovex.h5sdk.wxapi.YYBCallback;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YybSDK {

    /**
     * Created when the class loads. The private constructor keeps this the only instance, so
     * isYsdk, isLogin, appid and isTest are shared by every caller.
     */
    private static YybSDK instance = new YybSDK();

    /**
     * Set by initYsdk through setYsdk, or directly by callers. While it is false, the gated
     * methods return immediately.
     */
    private boolean isYsdk = false;
    /**
     * Cleared whenever ysdkLogin starts a new login and set when the account mapping reports 229.
     * While it is true, loginMainView sends no mapping request.
     */
    private boolean isLogin = false;
    /**
     * Cached QQ_APP_ID from ysdkconf.ini; null means the value has not been read yet or the read
     * returned null.
     */
    private String appid;
    /**
     * Cached YSDK_URL value, which checkOrder compares to decide the sandbox flag.
     */
    private String isTest;



    public static YybSDK getInstance() {
        return instance;
    }

    private YybSDK() {
    }

    public void setYsdk(boolean ysdk) {
        isYsdk = ysdk;
    }

    public boolean isYsdk() {
        return isYsdk;
    }

    /**
     * Logs out any current session and clears isLogin before starting the new login. Flag 1 uses
     * ePlatform.QQ, flag 2 uses ePlatform.WX, and any other value only logs out.
     */
    public void ysdkLogin(int flags){
        if(!isYsdk)return;
        isLogin = false;
        YSDKApi.logout();
        switch (flags){
            case 1:
                YSDKApi.login(ePlatform.QQ);
                break;
            case 2:
                YSDKApi.login(ePlatform.WX);
                break;
        }

    }

    /**
     * YSDKApi.onCreate runs on every call. The listeners are installed and isYsdk is set only when
     * the union SDK status is true and the stored YSDK status equals 2; otherwise the wrapper
     * stays inactive.
     */
    public void initYsdk(Activity activity , YsdkListenter ysdkListenter){

        YSDKApi.onCreate(activity);
        int ysdkStatus = SdkInfo.getInstance().getYsdkStatus(activity);
        if (SDKManager.getInstance().getSdkStatus(activity) && ysdkStatus == 2){
            setYsdk(true);
            try{
                // An Error thrown while handling the launch intent is printed and swallowed, so
                // the listeners below are still registered.
                YSDKApi.handleIntent(activity.getIntent());
            }catch (Error error){
                    System.out.println(error.getMessage());
            }
            // 设置登录回调
            YSDKApi.setBuglyListener(new YYBCallback(activity,ysdkListenter));
            // Each listener gets its own YYBCallback, and both are built from the same activity
            // and listener.
            YSDKApi.setUserListener(new YYBCallback(activity,ysdkListenter));
        }
    }

    /**
     * Stores isAutoLogin as true before checking the record, so the flag is saved even when the
     * check fails. A nonzero ret in the login record shows a toast, logs out and returns without
     * calling the callback; otherwise the record goes to loginMainView.
     */
    public void letUserLogin(final Context context, final ICallback callback){
        if(!isYsdk)return;
        BasePreference basePreference = new BasePreference(context);
        basePreference.setBoolean("isAutoLogin",true);
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if(ret.ret != 0){
            Utils.show(context,"UserLogin error!!!");
            letUserLogout();
            return;
        }
        loginMainView(ret,context,callback);
    }

    public void letUserLogout(){
        if(!isYsdk)return;
        YSDKApi.logout();
    }

    /**
     * Derives a password from the open id and, unless isLogin is already true, asks
     * ThirdSdkUniqueCommon to map the open id using the cached app id. The callback receives
     * whatever code the mapping returns, and only 229 sets isLogin. After a success, a later call
     * sends no request and never calls the callback.
     */
    public void loginMainView(UserLoginRet ret, final Context context, final ICallback callback){
        if(!isYsdk)return;
        String openId =ret.open_id;
        String password = UserAction.getInstance().generatePassword(openId);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("user_name",openId);
            jsonObject.put("pass",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(!isLogin){
          ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(context,openId, new ICallback() {
                @Override
                public void onFinished(int what, JSONObject jsonObject) {
                    if(what == 229){
                        isLogin = true;
                    }
                    callback.onFinished(what,jsonObject);
                }
            },getAppid(context));
        }
    }

    /**
     * Returns the cached value when there is one. A null context returns null without touching the
     * cache. If getIniKey returns null, nothing is cached and the ini file is read again on the
     * next call.
     */
    public String getAppid(Context context) {
        if(appid != null){
            return appid;
        }
        if(context==null)return null;
        IniReaderNoSection iniReader = new IniReaderNoSection(context, "ysdkconf.ini");
        appid = iniReader.getIniKey("QQ_APP_ID");
        return appid;
    }

    /**
     * Uses the same lazy caching as getAppid, but for the YSDK_URL key.
     */
    public String getIsTest(Context context) {
        if(isTest != null){
            return isTest;
        }
        if(context==null)return null;
        IniReaderNoSection iniReader = new IniReaderNoSection(context, "ysdkconf.ini");
        isTest=iniReader.getIniKey("YSDK_URL");
        return isTest;
    }

    /**
     * Posts the current login's tokens to the order-check endpoint. It reports 233 only when the
     * reply has ret 1, a ysdk_balance above zero and a suc_order list that contains cporder_id.
     * Every other outcome, including network and JSON errors, reports 924 with null data.
     */
    public void checkOrder(final Context context, final ICallback callback, final String cporder_id, final String uid){
        if(!isYsdk)return;
        String isTest = getIsTest(context);
        String appid = getAppid(context);
        int isSandbox = 0;
        // Any value other than the exact production address, null included, marks the request as
        // sandbox with is_sandbox set to 1.
        if(!"https://ysdk.qq.com".equals(isTest)){
            isSandbox = 1; //测试环境
        }
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        String openId =ret.open_id;//用户openid
        String open_key = "";
        // A QQ login sends its pay token as openkey; every other platform sends the access token.
        if (ePlatform.getEnum(ret.platform) == ePlatform.QQ){
            open_key = ret.getPayToken(); //支付token
        }else{
            open_key = ret.getAccessToken();//access_token
        }

        int user_type = 1;
        if (ePlatform.getEnum(ret.platform) == ePlatform.QQ){
            user_type = 1; //用户账号来源, 1:qq, 2:wx
        }else{
            user_type = 2;
        }


        String pf = ret.pf;//应用来源
        String pf_key = ret.pf_key;
        OkHttpUtils
                .post()
                .url(COMMON_URL.YSDK_ORDER_CHECK)
                .addParams("appid", appid)
                .addParams("openid", openId)
                .addParams("openkey", open_key)
                .addParams("pf", pf)
                .addParams("pfkey", pf_key)
                .addParams("zoneid", "1")
                .addParams("user_type", String.valueOf(user_type))
                .addParams("jh_app_id", SDKManager.getInstance().getAppKey())
                .addParams("uid", uid)
                .addParams("is_sandbox", String.valueOf(isSandbox))
                .addParams("plain_id", SDKManager.getInstance().getChannelId())
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        e.printStackTrace();
                        callback.onFinished(924,null);
                    }
                    @Override
                    public void onResponse(String response, int id)
                    {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Example: ret 1, ysdk_balance 6 and suc_order ["a","b"] with
                            // cporder_id "b" gives 233. The same reply with ysdk_balance 0 falls
                            // through to 924 even though the order is listed.
                            if(json.getInt("ret") == 1){
                                JSONObject object = json.getJSONObject("content");
                                if(object.getInt("ysdk_balance")>0){
                                    JSONArray array = object.getJSONArray("suc_order");
                                    for(int i = 0;i<array.length();i++){
                                        if(array.getString(i).equals(cporder_id)){
                                            // Returning here skips both the log line and the 924
                                            // report below, so only one result is delivered.
                                            callback.onFinished(233,null);
                                            return;
                                        }
                                    }
                                }
                            }
                            // Reached for any reply that did not match; the reply is logged before
                            // 924 is reported.
                            Log.i(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onFinished(924,null);

                    }

                });
    }

    public void innerPurchase(final Context context, String uid){
        if(!isYsdk)return;
        checkOrder(context, new ICallback() {
            @Override
            public void onFinished(int what, JSONObject jsonObject) {

            }
        },"1",uid);
    }

    /**
     * Decodes the launcher icon and re-encodes it as a PNG byte array; the quality value has no
     * effect on the lossless PNG format. The bytes go to YSDKApi.recharge with zone "1" and the
     * given amount, and the result goes to a new YYBCallback built from the activity and listener.
     */
    public void pay(Activity activity , YsdkListenter ysdkListenter ,String total_fee){
        if(!isYsdk)return;
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),UIManager.getDrawable(activity,"ic_launcher"));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        YSDKApi.recharge("1",total_fee,false,bos.toByteArray(),"ysdkExt",new YYBCallback(activity,ysdkListenter));

    }

    /**
     * This hook and the ones below forward the host activity's events to YSDKApi and do nothing
     * while the wrapper is inactive.
     */
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        if(!isYsdk)return;
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume(Activity activity){
        if(!isYsdk)return;
        YSDKApi.onResume(activity);
    }
    public void onPause(Activity activity){
        if(!isYsdk)return;
        YSDKApi.onPause(activity);
    }
    public void handleIntent(Intent intent){
        if(!isYsdk)return;
        YSDKApi.handleIntent(intent);
    }
    public void onStop(Activity activity){
        if(!isYsdk)return;
        YSDKApi.onStop(activity);
    }
    public void onDestory(Activity activity){
        if(!isYsdk)return;
        YSDKApi.onDestroy(activity);
    }
    public void onRestart(Activity activity){
        if(!isYsdk)return;
        YSDKApi.onRestart(activity);
    }
    /**
     * Returns false without asking YSDK while the wrapper is inactive.
     */
    public boolean switchUser(boolean isChange){
        if(!isYsdk)return false;
        return YSDKApi.switchUser(isChange);
    }
    /**
     * Returns null while the wrapper is inactive. Otherwise it returns a fresh record filled by
     * YSDKApi, whose ret field letUserLogin treats as an error when it is nonzero.
     */
    public UserLoginRet getLoginRecord(){
        if(!isYsdk)return null;
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }
}
