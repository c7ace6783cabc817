package us.zoom.proguard;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
