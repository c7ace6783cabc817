package us.zoom.proguard;

import android.util.Log;

/** Reports a caught exception that the app carries on after: logged with its stack trace. */
public final class ExceptionReporter {
    private static final String TAG = "ExceptionReporter";

    private ExceptionReporter() {
    }

    public static void report(Throwable e) {
        Log.e(TAG, "caught exception", e);
    }

    public static void report(String msg) {
        Log.e(TAG, msg, new Exception(msg));
    }
}
