package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtils {

	/** The whole screen's size in pixels, system bars included. */
	public static Point getRealResolution(Context context) {
		Point point = new Point();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getRealSize(point);
		return point;
	}
}
