/*
 * Adapts a Mobile Vision detector built with all landmarks to BitmapDetector: the bitmap is
 * wrapped in a Frame and detected, and the landmarks of one face are converted to FaceLandmark.
 */
package vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import app.face.model.FaceLandmark;
import app.liveness.detect.BitmapDetector;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.util.List;

/**
 * Finds the landmarks of the face in a picture with Google Mobile Vision.
 */
public class GoogleLandmarkDetector implements BitmapDetector {
    private final FaceDetector detector;

    public GoogleLandmarkDetector(Context context) {
        detector = new FaceDetector.Builder(context).setLandmarkType(FaceDetector.ALL_LANDMARKS).build();
    }

    @Override
    public List<FaceLandmark> detectFacesInBitmap(Bitmap bitmap) {
        SparseArray<Face> faces = detector.detect(new Frame.Builder().setBitmap(bitmap).build());
        // No face gives null rather than an empty list, so callers must check for null. With
        // several faces, valueAt(0) takes the one with the lowest ID, because SparseArray keeps
        // its keys in ascending order.
        if (faces.size() == 0) return null;
        return FaceLandmark.fromLandmarks(faces.valueAt(0).getLandmarks());
    }

    @Override
    public boolean isAvailable() {
        return detector.isOperational();
    }

    @Override
    public void release() {
        detector.release();
    }
}
