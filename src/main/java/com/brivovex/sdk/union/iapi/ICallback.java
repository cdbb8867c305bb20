/*
 * Callback carrying a numeric result code and optional JSON data.
 */
package com.brivovex.sdk.union.iapi;

import org.json.JSONObject;

public interface ICallback {

    void onFinished(int retCode, JSONObject data);
}
