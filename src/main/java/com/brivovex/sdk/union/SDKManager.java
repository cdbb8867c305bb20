/*
 * Singleton that initializes the union SDK once per process from the first Activity: it caches
 * SdkInfo and DeviceInfo in static fields, opens the database and asks the server which
 * third-party library settings to apply. Most getters delegate to SdkInfo, DeviceInfo, ApkInfo or
 * AndroidOSInfo. Those that read the static context or deviceInfo need init() to have run first,
 * because both fields are set only there. getSdkStatus returns the stored flag at once and
 * refreshes it in the background, so a server change reaches callers only on a later call.
 */
package com.brivovex.sdk.union;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.walle.WalleChannelReader;
import com.brivovex.h5sdk.model.BasePreference;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.iapi.ISDKManager;
import com.brivovex.sdk.union.iapi.IUnionSDK;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;
import com.brivovex.sdk.union.util.ChannelUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager implements ISDKManager, IUnionSDK {

    private static String TIME="time";
    /**
     * Form field name under which initPayway sends the app key.
     */
    private static String APP_ID="app_id";
    private static String REYUN_SIGN="sign";
    private static String TAG="YOUYUN";

    /**
     * Reported in the init log and by getSdkVersion.
     */
    private static final String SDK_VERSION = "3.4.1";
    // 渠道数据-标识符
    private static final String CHANNEL_ID_FILE_NAME = "channel_id.dat";
    // 渠道号默认值
    private static final String CHANNEL_UNSET_DEFAULT_PREFIX = "UNSET";
    private String market;
    private SharedPreferences sp;

    private static SdkInfo sdkInfo;
    private static DeviceInfo deviceInfo;

    /**
     * Doubles as the already-initialized marker: init does its setup only while this is null.
     */
    private static Activity context;
    private static String channelId;

    private static final String XML_yw_APP_KEY = "YW_APPKEY";
    private static final String XML_yw_PAY_SIGN = "YW_PAYSIGN";
    private static final String XML_yw_CHANNEL = "Channel_ID";
    private static final String XML_JH_STATICSTICS_ID = "JH_STATISTICS_ID";



    /**
     * Created eagerly; with the private constructor this is the only instance.
     */
    private static SDKManager ourInstance = new SDKManager();

    public static SDKManager getInstance() {
        return ourInstance;
    }

    private SDKManager() {
    }

    @Override
    public void init(final Activity context, ICallback callback) {
        // Later calls only log a message, and their callback is never invoked.
        if (SDKManager.context == null) {
            Log.i("union sdk init");
            Log.i("version: " + SDKManager.SDK_VERSION);
            SDKManager.context = context;

            // SdkInfo is initialized before its instance is cached, so sdkInfo always refers to an
            // initialized object.
            SdkInfo.getInstance().initSdk(context);
            sdkInfo = SdkInfo.getInstance();

            SDKManager.deviceInfo = DeviceInfo.getInstance(context);

            DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
            // Requests a writable database once during init; the returned handle is not kept.
            dbOpenHelper.getWritableDatabase();

            // Must follow the assignment of SDKManager.context, because initPayway reads it for
            // the game version.
            initPayway();

            if (callback != null) {
                // Signals completion with code 64 and an empty JSON object.
                callback.onFinished(64, new JSONObject());
            }
        } else {
            Log.d("SDKManager init 不重复初始化");
        }

    }

    /**
     * Returns the stored "third_sdk_status" (true when never set) and, without waiting, fetches
     * the server status for this app key. Only a reply with ret 1 and os "android" updates the
     * stored value: ysdk_status 0 stores true, any other value such as 1 stores false. Network or
     * JSON errors leave it unchanged.
     */
    public boolean getSdkStatus(Context context){
        final BasePreference sp = new BasePreference(context);
        // 默认打开
        final boolean default_status=true;
        boolean status =sp.getBoolean("third_sdk_status",default_status);
        OkHttpUtils.get().url(COMMON_URL.THIRD_SDK_STATUS+"/"+getAppKey(context)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws a JSONException when "ret" is missing, which the catch below
                    // absorbs.
                    int ret = json.getInt("ret");

                    if(ret==1){
                        JSONObject content = json.getJSONObject("content");
                        String platform = content.getString("os");
                        if("android".equals(platform)){
                            int yySdkStatus = content.getInt("ysdk_status");
                            sp.setBoolean("third_sdk_status",yySdkStatus==0);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return status;
    }

    /**
     * Posts the app key and game version. Every thirdLibs entry whose libs is 1 turns on
     * ThirdSdkInfo.TTinfo and passes its price rule, unique id and bundle name, so with several
     * matches the last one's values are the last passed.
     */
    private void initPayway() {
        OkHttpUtils.post().url(COMMON_URL.GET_WXPAY)
                .addParams(APP_ID, getAppKey())
                .addParams("game_version", ApkInfo.getApkVersion(SDKManager.context))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                Log.e("error");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("wxpay invoke:" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt gives 0 for a missing "ret", so a malformed reply counts as failure
                    // without throwing.
                    int ret = json.optInt("ret");
                    if (ret == 1) {
                        JSONObject content = json.getJSONObject("content");
                        JSONArray thirdLibs = content.getJSONArray("thirdLibs");
                        for (int i = 0; i < thirdLibs.length(); i++) {
                            JSONObject jsObj = thirdLibs.getJSONObject(i);
                            if (jsObj.getInt("libs") == 1) {
                                //osObj里若存在渠道信息就在此 进行初始化
                                ThirdSdkInfo.TTinfo.setTT(true);
                                // A missing price_scope becomes an empty string, which new
                                // JSONObject rejects; the exception then skips the remaining
                                // entries.
                                ThirdSdkInfo.TTinfo.setRule(new JSONObject(jsObj.optString("price_scope")));
                                ThirdSdkInfo.TTinfo.setInit(jsObj.optInt("sdk_unique_id"),jsObj.optString("bundle_name"));
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getAppKey() {
        return SdkInfo.getInstance().getAppKey();
    }

    public String getAppKey(Context context) {
        // Variant that lets SdkInfo use the given context, which getSdkStatus relies on.
        return SdkInfo.getInstance().getAppKey(context);
    }

    public String getYAppid() {
        return SdkInfo.getInstance().getYAppid();
    }

    public int getToutiaoAid() {
        return SdkInfo.getInstance().getToutiaoAid();
    }

    public String getToutiaoName() {
        return SdkInfo.getInstance().getToutiaoName();
    }

    @Override
    public String getPaySign() {
        return SdkInfo.getInstance().getPaySign();
    }

    @Override
    public String getChannelId() {
        // Reads the static context, so the result depends on init() having stored an Activity.
        return ChannelUtils.getChannel(context,"debug");
    }

    public String getExtraInfo(String key){
        // Reads the given key from the channel data that Walle writes into the APK.
        return WalleChannelReader.get(context, key);
    }

    public String getDeviceId() {
        // deviceInfo is set only in init(), so calling this earlier throws a NullPointerException.
        return deviceInfo.getDeviceUUID();
    }

    public String getIMEI() {
        return deviceInfo.getIMEI();
    }

    public String getApkPackageName() {
        return ApkInfo.getApkPackageName(context);
    }

    public String getApkVersion() {
        return ApkInfo.getApkVersion(context);
    }

    public String getDeviceName() {
        return deviceInfo.getDeviceName();
    }

    public String getLocalIpAddress() {
        return deviceInfo.getLocalIpAddress();
    }

    public String getMACAddress() {
        // Static lookup; unlike the other device getters it does not need init() to have run.
        return DeviceInfo.getMACAddress();
    }

    public String getAndroidVersion() {
        return AndroidOSInfo.getAndroidVersion();
    }

    public String getAndroidSDKLevel() {
        // The SDK level integer is turned into a string by concatenation.
        return AndroidOSInfo.getAndroidSDKInt() + "";
    }

    public static boolean isDebugEnble(Context context) {
        return SdkInfo.isDebugEnable(context);
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

}
