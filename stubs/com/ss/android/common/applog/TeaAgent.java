// Stand-in for the Toutiao analytics agent: records each call as a line in EVENTS and logs it.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeaAgent {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(TeaConfig config) {
        record("init aid=" + config.aid + " name=" + config.appName + " channel=" + config.channel);
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID " + id);
    }

    private static void record(String line) {
        EVENTS.add(line);
        Log.d("TeaAgent", line);
    }
}
