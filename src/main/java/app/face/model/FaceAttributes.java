package app.face.model;

import android.graphics.PointF;

import java.util.List;

/**
 * Index, point and four float values of a detected face.
 * The landmark list and the last three values are accepted but not stored.
 */

public class FaceAttributes {

    public int faceIndex;

    public PointF center;

    public float left;

    public float top;

    public float right;

    public float bottom;

    public FaceAttributes(int faceIndex, PointF pointF, float left, float top, float right, float bottom, List<FaceLandmark> faceLandmarks, float humile, float plesure, float dominance) {
        this.faceIndex = faceIndex;
        this.center = pointF;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
