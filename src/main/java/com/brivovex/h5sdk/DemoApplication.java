/*
 * Application subclass that adds nothing beyond the default onCreate.
 */
package com.brivovex.h5sdk;

import android.app.Application;

public class DemoApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
    }
}
