// Stand-in for the Tencent YSDK crash-report listener: extra text and data for a crash report.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
