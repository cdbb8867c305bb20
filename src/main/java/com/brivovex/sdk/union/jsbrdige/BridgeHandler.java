/*
 * Handles one page message; function is null when no reply is wanted.
 */
package com.brivovex.sdk.union.jsbrdige;

public interface BridgeHandler {

	void handler(String data, CallBackFunction function);
}
