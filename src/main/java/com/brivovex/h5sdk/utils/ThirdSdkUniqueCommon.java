/*
 * Maps a third-party login's unique id to an account on the platform server and returns the result
 * through an ICallback. Each call posts one request, signed with a double MD5 over the id, SDK id,
 * timestamp and app key, with device details attached as a JSON string. On success, the v_n field
 * is DES-decrypted with the first eight characters of the jh sign, and a password is derived from
 * the decrypted value. The callback then receives user_name, pass and origncv with code 229. Every
 * failure path reports 447 with null data.
 */
package com.brivovex.h5sdk.utils;

import android.content.Context;

import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.Security;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSdkUniqueCommon {

    /**
     * Eager singleton with no fields beyond itself; getMapThirdSdk keeps everything it needs in
     * locals.
     */
    private static ThirdSdkUniqueCommon instance = new ThirdSdkUniqueCommon();

    public static ThirdSdkUniqueCommon getInstance() {
        return instance;
    }

    private ThirdSdkUniqueCommon() {
    }

    public void getMapThirdSdk(final Context context, String unique_id, final ICallback callback, String thirdAppId){
        // The YSDK status number, as a string, is both sent as sdk_id and included in the
        // signature.
        final String sdkId = String.valueOf(SdkInfo.getInstance().getYsdkStatus(context));
        String time = String.valueOf(System.currentTimeMillis());
        String appkey = SDKManager.getInstance().getAppKey();
        // Example: with unique id U, sdk id 2, time T and app key K, the base is "U2TK". The final
        // sign is md5("U2TK" + md5("U2TK" + jh_sign) + jh_sign). The same time string is signed
        // and sent as the time parameter.
        String sign = unique_id + sdkId + time + appkey;
        String jh_sign = SdkInfo.getInstance().getJhSign();
        // 双重MD5签名
        sign = Security.generateMD5String(sign + Security.generateMD5String(sign + jh_sign) + jh_sign);

        JSONObject jsonData = new JSONObject();
        // A failing put is only printed, and the request still goes out with whichever fields were
        // added before it.
        try {
            jsonData.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
            jsonData.put("android_version", SDKManager.getInstance().getAndroidVersion());
            jsonData.put("device_id", SDKManager.getInstance().getDeviceId());
            jsonData.put("device_name", SDKManager.getInstance().getDeviceName());
            jsonData.put("imei", SDKManager.getInstance().getIMEI());
            jsonData.put("ip_addr", IntenetUtil.getLocalIpAddress());
            jsonData.put("os", "Android");
            jsonData.put("jh_channel", SDKManager.getInstance().getChannelId());
            jsonData.put("sdk_version", SDKManager.getInstance().getSdkVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()
                .url(COMMON_URL.THIRD_SDK_MAP)
                .addParams("unique_id", unique_id)
                .addParams("sdk_id", sdkId)
                .addParams("time", time)
                .addParams("appkey", appkey)
                .addParams("sign", sign)
                .addParams("third_app_id", thirdAppId)
                .addParams("channel", SDKManager.getInstance().getChannelId())
                .addParams("extra_data", jsonData.toString())
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // A network error shows the exception message and reports 447.
                        Utils.show(context,"登录失败:" + e.getMessage());
                        callback.onFinished(447,null);
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        try {

                            JSONObject mainJson = new JSONObject(response);
                            // Any ret other than 1 shows the server's msg text and reports 447.
                            if(mainJson.getInt("ret")==1){
                                JSONObject contentJson = mainJson.getJSONObject("content");
                                String username = contentJson.getString("a_n");
                                String notSymbolUsername = contentJson.getString("v_n");
                                // 用签名前8位作为DES密钥解密
                                String key = SdkInfo.getInstance().getJhSign().substring(0,8);
                                // substring(0,8) throws if the jh sign is shorter than eight
                                // characters. That exception, or any DES failure, reaches the
                                // general catch and reports 447 without a toast.
                                notSymbolUsername = DES.decode(notSymbolUsername,key);
                                // The password comes from the decrypted v_n value, while user_name
                                // carries a_n as received, and origncv keeps the decrypted value.
                                String password = UserAction.getInstance().generatePassword(notSymbolUsername);

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("user_name",username);
                                jsonObject.put("pass",password);
                                jsonObject.put("origncv",notSymbolUsername);
                                callback.onFinished(229,jsonObject);

                            }else{
                                Utils.show(context, mainJson.getString("msg"));
                                callback.onFinished(447,null);
                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing field shows the raw response in a toast
                            // before 447 is reported.
                            e.printStackTrace();
                            Utils.show(context,"登录失败:" + response);
                            callback.onFinished(447,null);
                        }catch (Exception e){
                            e.printStackTrace();
                            callback.onFinished(447,null);
                        }

                    }
                });
    }
}
