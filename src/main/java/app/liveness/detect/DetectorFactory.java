/*
 * Picks the face detector implementation at runtime. isHuaweiAvailable first checks, by
 * reflection, that the Huawei vision class can be loaded, then accepts the forced flag or a Huawei
 * or Honor device. Both factory methods apply this same test: they return the Huawei-backed
 * detector when it passes and the Google-backed one otherwise. One method builds a frame-buffer
 * detector and the other a bitmap landmark detector.
 */
package app.liveness.detect;

import android.content.Context;
import android.os.Build;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.facesdk.detector.huawei.HuaweiFaceDetector;
import com.ralnevio.facesdk.detector.huawei.HuaweiLandmarkDetector;

import vision.GoogleFaceDetector;
import vision.GoogleLandmarkDetector;

public class DetectorFactory {
    public static boolean isHuaweiAvailable(boolean forceHuaweiVision) {
        try {
            // A reflective lookup, so a missing library only logs an error and returns false
            // instead of failing with a class-loading error.
            Class.forName("com.ralnevio.huaweivision.HuaweiFaceDetector");
        } catch (ClassNotFoundException e) {
            RegulaLog.e("Huawei Face Detector was not found");
            return false;
        }

        // The force flag bypasses the manufacturer test but not the library check above.
        if (forceHuaweiVision) {
            return true;
        }
        String manufacturer = Build.MANUFACTURER;
        // The check is case-insensitive and matches substrings, so a manufacturer of "Honor"
        // becomes "HONOR" and returns true.
        return (manufacturer.toUpperCase().contains("HUAWEI") || manufacturer.toUpperCase().contains("HONOR"));
    }

    public static ByteBufferDetector createDetector(Context context, boolean forceHuaweiVision) {
        ByteBufferDetector detector;

        if (isHuaweiAvailable(forceHuaweiVision)) {
            RegulaLog.d("Huawei Vision detector");
            detector = new HuaweiFaceDetector();
        } else {
            RegulaLog.d("Google Vision Detector");
            detector = new GoogleFaceDetector(context);
        }

        return detector;
    }

    public static BitmapDetector createBitmapDetector(Context context, boolean forceHuaweiVision) {
        BitmapDetector detector;

        if (isHuaweiAvailable(forceHuaweiVision)) {
            RegulaLog.d("Huawei Vision detector");
            detector = new HuaweiLandmarkDetector();
        } else {
            RegulaLog.d("Google Vision Detector");
            detector = new GoogleLandmarkDetector(context);
        }

        return detector;
    }
}
