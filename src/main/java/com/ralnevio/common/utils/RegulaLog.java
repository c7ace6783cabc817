/*
 * Sends SDK messages to logcat under the single tag "FaceSDK". The Throwable overloads log the
 * stack trace and use String.valueOf, so a null message is logged as "null" rather than failing.
 */
package com.ralnevio.common.utils;

import android.util.Log;

public final class RegulaLog {
    private static final String TAG = "FaceSDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(Throwable throwable) {
        Log.d(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
