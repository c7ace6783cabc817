package us.zoom.proguard;

import android.widget.Toast;

import us.zoom.libtools.ZmBaseApplication;

public class ToastUtils {
    public static void show(int resId, int duration) {
        Toast.makeText(ZmBaseApplication.getAppContext(), resId, duration).show();
    }
}
