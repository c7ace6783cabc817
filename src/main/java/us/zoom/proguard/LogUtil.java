/*
 * Writes to android.util.Log under the caller's tag. debug and info format only when arguments are
 * given, so a message containing "%" with no arguments is logged unchanged.
 */
package us.zoom.proguard;

import android.util.Log;

/** The app's log: android.util.Log, with printf-style arguments. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void debug(String tag, String msg, Object... args) {
        Log.d(tag, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void info(String tag, String msg, Object... args) {
        Log.i(tag, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errorWithCause(String tag, Throwable cause, String msg) {
        Log.e(tag, msg, cause);
    }

    /**
     * Always runs String.format, so the text must be a valid format string even with no arguments.
     */
    public static void w(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }
}
