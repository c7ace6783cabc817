package com.ralnevio.facesdk;

import android.location.Location;

/**
 * The liveness screen.
 */
public class LivenessCaptureActivity extends FaceDetectionActivity {
    public static String TAG = "LivenessCaptureActivity";
    public static String hostAppVersion;
    public static String hostAppId;
    public static Location location;
}
