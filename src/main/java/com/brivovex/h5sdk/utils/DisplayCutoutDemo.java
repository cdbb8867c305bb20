/*
 * Puts an activity's window into a full-screen layout that extends into the display cutout, and
 * offers static checks for whether the device has a notch. Both instance methods set the window's
 * cutout mode to short edges and OR extra system UI flags onto the flags already set. The resume
 * variant adds the stable, hide-navigation layout and immersive flags, and it skips the title
 * request. The notch checks use a system feature lookup, reflection on vendor classes, or, on API
 * 28 and later, the root window insets. The reflective checks and the insets check return false
 * when any step throws.
 */
package com.brivovex.h5sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.brivovex.sdk.union.common.SdkInfo;

import java.lang.reflect.Method;

public class DisplayCutoutDemo {
    private Activity mAc;

    public DisplayCutoutDemo(Activity mAc) {
        this.mAc = mAc;
    }

    /**
     * requestWindowFeature must run before the activity's content is set, so call this from
     * onCreate before setContentView. Later reapplication goes through openFullScreenModelResume,
     * which omits the title request.
     */
    public void openFullScreenModel() {
        //隐藏标题栏
        mAc.requestWindowFeature(Window.FEATURE_NO_TITLE);


        // 设置布局充满刘海区
        WindowManager.LayoutParams lp = mAc.getWindow().getAttributes();
        // Short-edges mode lets the window lay out into the cutout on the short edges of the
        // screen in both orientations.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        mAc.getWindow().setAttributes(lp);

        //全屏模式，隐藏navigation bar
        int systemUiVisibility = mAc.getWindow().getDecorView().getSystemUiVisibility();

        // The current visibility flags are kept, and the full-screen and hide-navigation flags are
        // added on top.
        int uiOptions = systemUiVisibility
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        mAc.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
    /**
     * Reapplies the cutout mode and adds LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION and IMMERSIVE to
     * the full-screen flags. IMMERSIVE keeps the bars hidden until the user swipes them in, rather
     * than showing them on the first touch.
     */
    public void openFullScreenModelResume() {
        // 设置布局充满刘海区
        WindowManager.LayoutParams lp = mAc.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        mAc.getWindow().setAttributes(lp);

        //全屏模式，隐藏navigation bar
        int systemUiVisibility = mAc.getWindow().getDecorView().getSystemUiVisibility();

        int uiOptions = systemUiVisibility
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        mAc.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
    public static boolean hasNotchInOppo(Context context) {
        // A plain system feature lookup that returns false when the device does not declare the
        // feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Loads the vendor class by name and invokes the first declared method whose name matches
     * isFeatureSupport, ignoring case, with the fixed flag argument. A missing class or method, or
     * any invoke error, leaves the result false.
     */
    public static boolean hasNotchInVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method[] methods = FtFeature.getDeclaredMethods();
            if (methods != null) {
                for (Method method : methods) {
                    if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
                         ret = ((boolean) method.invoke(FtFeature, 0x00000020));
                         break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Calls the public no-argument hasNotchInScreen on the vendor utility class by reflection. Any
     * exception, such as the class not existing, gives false.
     */
    public static boolean hasNotchInHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Checks only on API 28 and later; earlier versions return false. Sensor-portrait orientation
     * tests the top safe inset, and any other orientation value tests the left inset.
     */
    public static boolean hasNotchNormal(View view) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getRootWindowInsets is null before the view is attached, and getDisplayCutout is
                // null when there is no cutout. Either null throws inside the try, and the method
                // then returns false.
                WindowInsets windowInsets = view.getRootWindowInsets();
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if(SdkInfo.getInstance().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT){
                    if (displayCutout.getSafeInsetTop() > 0) {
                        return true;
                    }
                }
                else{
                    if (displayCutout.getSafeInsetLeft() > 0) {
                        return true;
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
