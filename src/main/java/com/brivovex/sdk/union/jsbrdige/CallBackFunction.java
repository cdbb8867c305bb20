/*
 * Receives one answer string across the bridge, in either direction.
 */
package com.brivovex.sdk.union.jsbrdige;

public interface CallBackFunction {

	void onCallBack(String data);
}
