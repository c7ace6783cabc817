package com.ralnevio.facesdk;

import android.app.Activity;
import android.location.Location;

/**
 * The liveness screen.
 */
public class LivenessCaptureActivity extends Activity {
    public static String hostAppVersion;
    public static String hostAppId;
    public static Location location;
}
