// Stand-in for Google Mobile Vision's FaceDetector (play-services-vision is not served).
// A face is the region that stands out from the image's border (the background): its box, a yaw
// from how its mass leans left or right, and landmarks placed in the box.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    public static final int NO_LANDMARKS = 0;
    public static final int ALL_LANDMARKS = 1;

    /** How far from the background a pixel's luminance must be to count as the face. */
    private static final int CONTRAST = 40;
    /** The smallest face, as a share of the image. */
    private static final float MIN_FACE_SHARE = 0.01f;

    private final boolean landmarks;
    private boolean released;

    private FaceDetector(boolean landmarks) {
        this.landmarks = landmarks;
    }

    public static class Builder {
        private int landmarkType = NO_LANDMARKS;

        public Builder(Context context) {
        }

        public Builder setLandmarkType(int landmarkType) {
            this.landmarkType = landmarkType;
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector(landmarkType == ALL_LANDMARKS);
        }
    }

    public boolean isOperational() {
        return !released;
    }

    public void release() {
        released = true;
    }

    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<>();
        int w = frame.getWidth(), h = frame.getHeight();
        long border = 0;
        for (int x = 0; x < w; x++) border += frame.luminanceAt(x, 0) + frame.luminanceAt(x, h - 1);
        for (int y = 0; y < h; y++) border += frame.luminanceAt(0, y) + frame.luminanceAt(w - 1, y);
        int background = (int) (border / (2L * (w + h)));
        int minX = w, minY = h, maxX = -1, maxY = -1, count = 0;
        long sumX = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Math.abs(frame.luminanceAt(x, y) - background) > CONTRAST) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                    sumX += x;
                    count++;
                }
            }
        }
        if (count < MIN_FACE_SHARE * w * h) return faces;
        float left = minX, top = minY, width = maxX - minX + 1, height = maxY - minY + 1;
        float lean = ((float) sumX / count - (left + width / 2)) / width;
        float eulerY = lean * 180;
        List<Landmark> points = new ArrayList<>();
        if (landmarks) {
            float[][] places = {
                    {Landmark.LEFT_EYE, 0.3f, 0.4f}, {Landmark.RIGHT_EYE, 0.7f, 0.4f},
                    {Landmark.NOSE_BASE, 0.5f, 0.62f}, {Landmark.LEFT_MOUTH, 0.35f, 0.78f},
                    {Landmark.RIGHT_MOUTH, 0.65f, 0.78f}, {Landmark.BOTTOM_MOUTH, 0.5f, 0.85f}};
            for (float[] place : places) {
                points.add(new Landmark(new PointF(left + place[1] * width, top + place[2] * height), (int) place[0]));
            }
        }
        faces.put(0, new Face(0, new PointF(left, top), width, height, eulerY, 0f, points));
        return faces;
    }
}
