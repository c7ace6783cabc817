/*
 * Writes msg to logcat at info level under the tag ZmLog.
 */
package us.zoom.proguard;

import android.util.Log;

public final class ZmLog {
    private ZmLog() {
    }

    public static void log(String msg) {
        Log.i("ZmLog", msg);
    }
}
