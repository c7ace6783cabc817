package app.face.model;

import android.graphics.PointF;

import java.util.List;

/**
 * Index, point and four float values of a detected face.
 * The landmark list and the last three values are accepted but not stored.
 */

public class FaceAttributes {

    public int faceIndex;

    public PointF position;

    public float width;

    public float height;

    public float yaw;

    public float roll;

    /**
     * position keeps the reference passed in, so later changes to that PointF show through here.
     */
    public FaceAttributes(int faceIndex, PointF position, float width, float height, float yaw, float roll, List<FaceLandmark> faceLandmarks, float humile, float plesure, float dominance) {
        this.faceIndex = faceIndex;
        this.position = position;
        this.width = width;
        this.height = height;
        this.yaw = yaw;
        this.roll = roll;
    }
}
