/*
 * A mutable holder whose public field names match the detected face's fields, so values can be
 * copied into it by name.
 */
package com.ralnevio.facesdk.detector.huawei;

import android.graphics.PointF;
import android.graphics.Rect;

import app.face.model.FaceLandmark;

import java.util.List;

/**
 * Information about the face received from Huawei Vision.
 */
class RegMLFace {
    public PointF coordinatePoint;
    public Rect border;
    public float width;
    public float height;
    public float rotationAngleY;
    /**
     * This field and border can be filled, but FaceAttributes never receives them.
     */
    public float rotationAngleX;
    public float rotationAngleZ;
    public int trackingId;
    public List<FaceLandmark> landmarks;

    public RegMLFace() {}
}
