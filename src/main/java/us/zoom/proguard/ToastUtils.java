/*
 * Shows a toast from the application context, so no activity is held; duration takes
 * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package us.zoom.proguard;

import android.widget.Toast;

import us.zoom.libtools.ZmBaseApplication;

public class ToastUtils {
    public static void show(int resId, int duration) {
        Toast.makeText(ZmBaseApplication.getAppContext(), resId, duration).show();
    }

    public static void show(CharSequence text, int duration) {
        Toast.makeText(ZmBaseApplication.getAppContext(), text, duration).show();
    }
}
