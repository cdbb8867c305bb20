/*
 * Opens an SDK screen on the given activity by action code and reports to the callback only when
 * the quit dialog is confirmed.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.iapi.ICallback;

/**
 * The SDK's own screens by action code: 35 the quit dialog (confirm answers 27), 39 the sign-up
 * prompt.
 */
public class ActivityContainer {

	public static final int ACTION_QUIT = 35;
	public static final int ACTION_SIGN_UP_PROMPT = 39;
	public static final int RESULT_QUIT = 27;

	public static void invokeAction(Activity activity, int action, Bundle bundle, final ICallback callback) {
		switch (action) {
			case ACTION_QUIT:
				new AlertDialog.Builder(activity)
						.setTitle("退出游戏")
						.setMessage("确定要退出游戏吗？")
						.setPositiveButton("退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A null callback is allowed; the dialog then just closes.
								if (callback != null) {
									callback.onFinished(RESULT_QUIT, null);
								}
							}
						})
						.setNegativeButton("取消", null)
						.show();
				break;
			case ACTION_SIGN_UP_PROMPT:
				// The prompt shows whatever SignUpPromptFragment.signUpInfo last stored, so that
				// call comes first.
				new SignUpPromptFragment().show(activity.getFragmentManager(), "sign_up_prompt");
				break;
			default:
				// Other codes only log a warning; the callback is not called.
				Log.w("invokeAction: unknown action " + action);
				break;
		}
	}
}
