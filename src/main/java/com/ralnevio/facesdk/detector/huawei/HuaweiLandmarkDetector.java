package com.ralnevio.facesdk.detector.huawei;

import android.graphics.Bitmap;

import app.face.model.FaceLandmark;
import app.liveness.detect.BitmapDetector;

import base.BaseDetector;

import com.ralnevio.common.references.ReferenceManager;

import java.util.List;

/**
 * Class for detecting facial keypoints using Huawei Vision.
 */
public final class HuaweiLandmarkDetector extends BaseDetector implements BitmapDetector {

    public HuaweiVisionLoader visionLoader;

    public HuaweiLandmarkDetector() {
        visionLoader = new HuaweiVisionLoader("com.ralnevio.huaweivision.HuaweiLandmarkDetector");
    }

    /**
     * Detects facial keypoints in an input Bitmap object and returns a list with info about keypoints.
     *
     * @param bitmap A Bitmap object.
     * @return A list with information about all detected keypoints, or null if the detector returned no list.
     */
    @Override
    public List<FaceLandmark> detectFacesInBitmap(Bitmap bitmap) {
        Object detectorObject = visionLoader.detectorInstance;
        Object detectResultObject = ReferenceManager.executeCallback(detectorObject, ReferenceManager
                .getExecutionCallbackMethod(detectorObject, "detectLandmarks", Bitmap.class), bitmap);

        List<FaceLandmark> result = null;
        if (detectResultObject instanceof List) {
            result = RegFaceLandmark.convertLandmarks(detectResultObject);
        }

        return result;
    }

    @Override
    public void release() {
        Object detectorObject = visionLoader.detectorInstance;
        ReferenceManager.executeCallback(detectorObject, ReferenceManager
                .getExecutionCallbackMethod(detectorObject, "release"));
    }

    @Override
    public boolean isAvailable() {
        return !visionLoader.isDetectorReleased();
    }
}
