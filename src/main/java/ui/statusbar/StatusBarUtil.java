/*
 * Looks up status-bar settings by reflection, once, in the static initializer. setLightStatusBar
 * then uses them to set or clear the light status-bar flag on the window's decor view and to zero
 * the status-bar color. A lookup that fails leaves statusBarColorField null or lightStatusBarFlag
 * at 0.
 */
package ui.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class StatusBarUtil {
    public static Field statusBarColorField;
    /**
     * When left at 0, the OR and AND-NOT in setLightStatusBar change no visibility bits.
     */
    public static int lightStatusBarFlag;

    static {
        try {
            Activity.class.getMethod("setStatusBarDarkIcon", int.class);
        } catch (NoSuchMethodException e) {

        }
        try {
            Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
        } catch (NoSuchMethodException e) {

        }
        try {
            statusBarColorField = WindowManager.LayoutParams.class.getField("statusBarColor");
        } catch (NoSuchFieldException e) {

        }

        try {
            // getInt(null) reads the value of the static constant.
            lightStatusBarFlag = View.class.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR").getInt(null);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {

        }
    }

    public static void setLightStatusBar(Window window, boolean isLight) {
        View view = window.getDecorView();
        if (view != null) {
            int oldVis = view.getSystemUiVisibility();
            int vis = oldVis;
            if (isLight) {
                vis |= lightStatusBarFlag;
            } else {
                vis &= ~lightStatusBarFlag;
            }
            // The call is skipped when the flag was already in the wanted state.
            if (vis != oldVis) {
                view.setSystemUiVisibility(vis);
            }

            WindowManager.LayoutParams winParams = window.getAttributes();
            if (statusBarColorField != null) {
                try {
                    int oldColor = statusBarColorField.getInt(winParams);
                    // The color is written as 0 only when it differs, and setAttributes applies
                    // the changed params to the window.
                    if (oldColor != 0) {
                        statusBarColorField.set(winParams, 0);
                        window.setAttributes(winParams);
                    }
                } catch (IllegalAccessException e) {
                }
            }
        }
    }


}
