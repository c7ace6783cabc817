package us.zoom.proguard;

import android.util.Log;

public class ExceptionReporter {
    private static final String TAG = "ExceptionReporter";

    public static void report(String message) {
        Log.e(TAG, message, new IllegalStateException(message));
    }
}
