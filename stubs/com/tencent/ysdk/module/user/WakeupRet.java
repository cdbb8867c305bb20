// Stand-in for the Tencent YSDK wakeup result (app launched from a platform client).
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public String msg;
    public int platform;
}
