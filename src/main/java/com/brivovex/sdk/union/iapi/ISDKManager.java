/*
 * Contract for starting the SDK on an activity and naming its channel.
 */
package com.brivovex.sdk.union.iapi;

import android.app.Activity;

public interface ISDKManager {

    void init(Activity context, ICallback callback);

    String getChannelId();
}
