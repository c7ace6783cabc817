/*
 * Sets the colour and the icon contrast of an activity's status bar together, so the icons stay
 * readable on the chosen colour. A null activity is ignored.
 */
package us.zoom.proguard;

import android.app.Activity;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

public class StatusBarHelper {

    /** Light status bar: colorRes with dark icons; otherwise themeColor with light icons. */
    public static void setStatusBarColor(Activity activity, boolean light, int colorRes, int themeColor) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // colorRes is a resource id resolved here, while themeColor is already a colour value.
        // Each one is ignored in the other mode.
        window.setStatusBarColor(light ? ContextCompat.getColor(activity, colorRes) : themeColor);
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(light);
    }
}
