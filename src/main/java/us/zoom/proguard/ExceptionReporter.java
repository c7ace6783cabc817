package us.zoom.proguard;

import android.util.Log;

public class ExceptionReporter {

    private static final String TAG = "ExceptionReporter";

    public static void report(String msg) {
        Log.e(TAG, msg, new Exception(msg));
    }
}
