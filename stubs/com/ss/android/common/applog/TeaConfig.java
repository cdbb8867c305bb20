// Stand-in for the Toutiao analytics config: holds the values set through TeaConfigBuilder.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {
    Context context;
    String appName;
    String channel;
    int aid;
}
