package com.brivovex.h5sdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start on its host here (README): WebMainActivity under Robolectric against the
 * stand-in server, printing what the app logs, the URL its web view loads and the page's init data.
 */
public class AppStart extends GameTestBase {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        System.out.println("stand-in server: " + server.url());
        launch();
        System.out.println("web view loaded: " + shadowWeb(webView()).getLastLoadedUrl());
        System.out.println("registJSInitial sent to the page: " + initData);
    }
}
