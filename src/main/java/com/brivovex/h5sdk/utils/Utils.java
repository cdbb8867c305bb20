/*
 * Shows short centered toasts through one shared Toast, and can kill the app's own process.
 */
package com.brivovex.h5sdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class Utils {

	public static Toast mToast;

	public static void show(Context context, String text) {
		if (mToast == null) {
			// Built from the application context, so the static field holds no activity. Later
			// calls replace the text of this same toast instead of queuing new ones.
			mToast = Toast.makeText(context.getApplicationContext(), text,Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	public static void closeApp(){
		int PID = android.os.Process.myPid();//得到当前进程的 ID
		if (PID != 0) {
			android.os.Process.killProcess(PID);
		}
	}
}
