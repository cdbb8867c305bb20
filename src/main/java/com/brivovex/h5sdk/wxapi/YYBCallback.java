/*
 * Receives YSDK callbacks for crash reports, login, wakeup, account relations and payment, and
 * turns each result into calls on the YsdkListenter given at construction, showing toasts on the
 * Activity for failures. Login results first end the waiting state, then either log the user in or
 * log them out. Wakeup results record the platform in WebMainActivity.platform before deciding
 * whether to log out or offer an account switch. pay() encodes the launcher icon as PNG bytes and
 * starts a YSDK recharge, registering a new YYBCallback so the result returns through OnPayNotify
 * to the listener passed to pay().
 */
package com.brivovex.h5sdk.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.brivovex.h5sdk.WebMainActivity;
import com.brivovex.h5sdk.model.Iapi.YsdkListenter;
import com.brivovex.h5sdk.utils.Utils;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.res.UIManager;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class YYBCallback implements BuglyListener, UserListener, PayListener {
    /**
     * Used only as the context for the toasts shown on failed login and payment.
     */
    private Activity mainActivity;
    /**
     * Gets every login, logout and payment outcome; it is never null-checked, so a null listener
     * makes the login, wakeup and pay callbacks throw.
     */
    private YsdkListenter ilistener;

    public YYBCallback(Activity context, YsdkListenter listener) {
        mainActivity = context;
        ilistener = listener;
    }

    @Override
    public String OnCrashExtMessageNotify() {
        Date date = new Date();
        // A new formatter is built on each call rather than shared, and the time is written as
        // year-month-day and 24-hour hours:minutes:seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return "new Upload extra crashing message for bugly on "
                + dateFormat.format(date);
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // No extra binary data is attached to crash reports; an empty array is returned rather
        // than null.
        return new byte[0];
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        Log.d("called");
        Log.d("ret.flag"+ret.flag);
        Log.d(ret.toString());
        // Called before the switch so the waiting state ends on every outcome, success or failure.
        ilistener.stopWaiting();
        // Flag 0 is the only case that logs the user in; every other flag ends in letUserLogout,
        // and the listed ones first show a retry toast (1001–1005 about QQ, 2000–2004 about
        // WeChat, 3100 an expired login, 3101 missing real-name verification).
        switch (ret.flag) {
            case 0:
                ilistener.letUserLogin();
                break;
            case 1001:
                Utils.show(mainActivity, "用户取消授权，请重试");
                ilistener.letUserLogout();
                break;
            case 1002:
                Utils.show(mainActivity, "QQ登录失败，请重试");
                ilistener.letUserLogout();
                break;
            case 1003:
                Utils.show(mainActivity, "QQ登录异常，请重试");
                ilistener.letUserLogout();
                break;
            case 1004:
                Utils.show(mainActivity, "手机未安装手Q，请安装后重试");
                ilistener.letUserLogout();
                break;
            case 1005:
                Utils.show(mainActivity, "手机手Q版本太低，请升级后重试");
                ilistener.letUserLogout();
                break;
            case 2002:
                Utils.show(mainActivity, "用户取消授权，请重试");
                ilistener.letUserLogout();
                break;
            case 2003:
                Utils.show(mainActivity, "用户拒绝了授权，请重试");
                ilistener.letUserLogout();
                break;
            case 2004:
                Utils.show(mainActivity, "微信登录失败，请重试");
                ilistener.letUserLogout();
                break;
            case 2000:
                Utils.show(mainActivity, "手机未安装微信，请安装后重试");
                ilistener.letUserLogout();
                break;
            case 2001:
                Utils.show(mainActivity, "手机微信版本太低，请升级后重试");
                ilistener.letUserLogout();
                break;
            case 3100:
                Utils.show(mainActivity, "您尚未登录或者之前的登录已过期，请重试");
                ilistener.letUserLogout();
                break;
            case 3101:
                Utils.show(mainActivity, "您的账号没有进行实名认证，请实名认证后重试");
                ilistener.letUserLogout();
                break;
            // Flags not listed above log out without any toast.
            default:
                ilistener.letUserLogout();
                break;
        }

    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Log.d("called");
        Log.d("flag:" + ret.flag);
        Log.d("msg:" + ret.msg);
        Log.d("platform:" + ret.platform);

        // The platform is stored before the flag check, so it is updated even when flag 3302 leads
        // to no further action.
        WebMainActivity.platform = ret.platform;
        // Flag 3302 does nothing more, 3303 asks the listener to show the different-account
        // prompt, and 3301 or any other flag logs out; for example flag 3301 logs "need login" and
        // calls letUserLogout.
        if (3302 != ret.flag) {
            if (ret.flag == 3303) {
                Log.d("diff account");
                ilistener.showDiffLogin();
            } else if(ret.flag == 3301) {
                Log.d("need login");
                ilistener.letUserLogout();
            }else{
                Log.d("logout");
                ilistener.letUserLogout();
            }
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        // Builds a text dump of the relation result; only the first entry of persons is included.
        String dumpInfo = "flag:" + ret.flag + "\n";
        dumpInfo += "msg:" + ret.msg + "\n";
        dumpInfo += "platform:" + ret.platform + "\n";

        // A null or empty persons list appends a marker line instead of user details.
        if (ret.persons != null && ret.persons.size() > 0) {
            PersonInfo person = ret.persons.firstElement();
            String json_str = "UserInfoResponse json: \n"
                    + "nick_name: " + person.nickName + "\n"
                    + "open_id: " + person.openId + "\n"
                    + "userId: " + person.userId + "\n"
                    + "gender: " + person.gender + "\n"
                    + "picture_small: " + person.pictureSmall + "\n"
                    + "picture_middle: " + person.pictureMiddle + "\n"
                    + "picture_large: " + person.pictureLarge + "\n"
                    + "provice: " + person.province + "\n"
                    + "city: " + person.city + "\n"
                    + "country: " + person.country + "\n";
            dumpInfo += json_str;
        } else {
            dumpInfo += "relationRet.persons is bad";
        }
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        // A nonzero ret is resolved by flag instead: 3100 shows a toast and logs out, 4002 reports
        // a parameter error, 4001 shows nothing, and any other flag shows a generic payment-error
        // toast.
        switch (ret.ret) {
            case 0:
                // 支付请求成功，并非说已经支付成功，需要查询ret.payState
                switch (ret.payState) {
                    // payState 0 notifies the listener, 2 shows a toast carrying the whole result,
                    // and any other state is ignored.
                    case 0:
                        ilistener.sendPayResult();
                        break;
                    case 2:
                        Utils.show(mainActivity, "支付异常" + ret.toString());
                        break;
                    default:
                        break;
                }
                break;
            default:
                switch (ret.flag) {
                    case 3100:
                        Utils.show(mainActivity, "登录态过期，请重新登录");
                        ilistener.letUserLogout();
                        break;
                    case 4002:
                        Utils.show(mainActivity, "支付失败，参数错误");
                        break;
                    case 4001:
                        break;
                    default:
                        Utils.show(mainActivity, "支付异常");
                        break;
                }
                break;
        }
    }

    /**
     * Starts a YSDK recharge with the fixed offer id "1", the given url as the amount argument and
     * isCanChange false, so the user cannot change that amount.
     */
    public void pay(final Activity activity, final YsdkListenter listenter, final String url) {
        final String offerId = "1";
        boolean isCanChange = false;

        // The launcher icon is looked up by name through UIManager and compressed losslessly to
        // PNG; its bytes are passed to the recharge as app resource data.
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),
                UIManager.getDrawable(activity, "ic_launcher"));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray();

        String ysdkExt = "ysdkExt";
        // A new YYBCallback is passed instead of this, so the result goes to the activity and
        // listener given to pay() rather than to this instance's fields.
        YSDKApi.recharge(offerId, url, isCanChange, appResData, ysdkExt,
                new YYBCallback(activity, listenter));
    }
}
