/*
 * Adds a message bridge to the SDK web view. Page calls arrive on a bridge thread and are posted
 * to the main thread, where the registered handler runs and its answer is queued. App calls and
 * answers share one JSON array that the page drains in order. The maps have no lock, so
 * registerHandler and callHandler run on the main thread as well.
 */
package com.brivovex.sdk.union.jsbrdige;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.webview.WebViewBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's web view with a two-way bridge. The page calls window.AndroidBridge.send(handlerName,
 * data, callbackId) and answers the app's calls with AndroidBridge.reply(callbackId, data). The app
 * queues its calls {handlerName, data, callbackId} and its answers {responseId, responseData}, then
 * runs JsBridge.flush() in the page, which takes the queue with AndroidBridge.fetch().
 */
public class JsWebviewBase extends WebViewBase {

	public static final String BRIDGE_NAME = "AndroidBridge";
	private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
	/**
	 * Answers the app awaits, keyed by the id sent with each call; reply removes the entry when
	 * the page answers.
	 */
	private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
	/**
	 * Guarded by its own lock because the main thread adds and the bridge thread fetches.
	 */
	private final JSONArray queue = new JSONArray();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int lastCallbackId;

	public JsWebviewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		addJavascriptInterface(new PageBridge(), BRIDGE_NAME);
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		handlers.put(handlerName, handler);
	}

	public void callHandler(String handlerName, String data, CallBackFunction callBack) {
		JSONObject message = new JSONObject();
		try {
			message.put("handlerName", handlerName).put("data", data);
			if (callBack != null) {
				// Ids count up per view, e.g. java_cb_1 then java_cb_2.
				String callbackId = "java_cb_" + (++lastCallbackId);
				callbacks.put(callbackId, callBack);
				message.put("callbackId", callbackId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(message);
	}

	private void send(JSONObject message) {
		synchronized (queue) {
			queue.put(message);
		}
		// Every message triggers a flush, but fetch empties the whole queue, so a later flush may
		// find nothing.
		evaluateJavascript("JsBridge.flush()", null);
	}

	/** The page's side of the bridge. */
	public class PageBridge {

		@JavascriptInterface
		public void send(final String handlerName, final String data, final String callbackId) {
			// JavaScript interface methods run off the main thread, so the work is posted there
			// before any map is read.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					BridgeHandler handler = handlers.get(handlerName);
					if (handler == null) {
						Log.w("no bridge handler " + handlerName);
						return;
					}
					// An absent or empty id means the page wants no answer, and the handler gets
					// null.
					handler.handler(data, callbackId == null || callbackId.isEmpty() ? null : new CallBackFunction() {
						@Override
						public void onCallBack(String responseData) {
							try {
								JsWebviewBase.this.send(new JSONObject().put("responseId", callbackId).put("responseData", responseData));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		}

		@JavascriptInterface
		public void reply(final String callbackId, final String data) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Removing the entry lets each callback fire at most once; an unknown or
					// repeated id does nothing.
					CallBackFunction callBack = callbacks.remove(callbackId);
					if (callBack != null) {
						callBack.onCallBack(data);
					}
				}
			});
		}

		@JavascriptInterface
		public String fetch() {
			synchronized (queue) {
				// Copied to text and emptied under one lock, so each message is delivered once and
				// none added meanwhile is lost.
				String messages = queue.toString();
				while (queue.length() > 0) {
					queue.remove(0);
				}
				return messages;
			}
		}
	}
}
