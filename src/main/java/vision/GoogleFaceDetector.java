/*
 * Adapts a Mobile Vision face detector to the app's ByteBufferDetector. Each camera frame is
 * wrapped as an NV21 Frame with its rotation, run through the detector, and every face found is
 * copied into a FaceAttributes. isAvailable and release pass straight through to the detector, and
 * release frees it.
 */
package vision;

import android.content.Context;
import android.graphics.ImageFormat;
import android.util.SparseArray;

import app.face.model.FaceAttributes;
import app.face.model.FaceLandmark;
import app.liveness.detect.ByteBufferDetector;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds faces in camera frames with Google Mobile Vision.
 */
public class GoogleFaceDetector implements ByteBufferDetector {
    private final FaceDetector detector;

    public GoogleFaceDetector(Context context) {
        // Built without landmarks, so each face's landmark list is empty and only its box and
        // angles carry data.
        detector = new FaceDetector.Builder(context).setLandmarkType(FaceDetector.NO_LANDMARKS).build();
    }

    @Override
    public List<FaceAttributes> detectFaces(ByteBuffer buffer, int width, int height, int rotation) {
        // The buffer must hold an NV21 image of width by height pixels; the rotation is given to
        // the frame so detection works on the upright image.
        Frame frame = new Frame.Builder().setImageData(buffer, width, height, ImageFormat.NV21).setRotation(rotation).build();
        SparseArray<Face> faces = detector.detect(frame);
        List<FaceAttributes> result = new ArrayList<>();
        // faces is a SparseArray keyed by face ID, so it is walked by index with valueAt; no faces
        // gives an empty list, never null.
        for (int i = 0; i < faces.size(); i++) {
            Face face = faces.valueAt(i);
            // getEulerY is the head's yaw and getEulerZ its roll, in degrees.
            result.add(new FaceAttributes(face.getId(), face.getPosition(), face.getWidth(), face.getHeight(),
                    face.getEulerY(), face.getEulerZ(), FaceLandmark.fromLandmarks(face.getLandmarks()), 0, 0, 0));
        }
        return result;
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
