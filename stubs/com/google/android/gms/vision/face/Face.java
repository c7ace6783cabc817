// Stand-in for Google Mobile Vision's Face (play-services-vision is not served).
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.List;

/**
 * Mobile Vision's Face also reports smiling and eye-open probabilities; this stub doesn't.
 */
public class Face {
    private final int id;
    private final PointF position;
    private final float width;
    private final float height;
    private final float eulerY;
    private final float eulerZ;
    private final List<Landmark> landmarks;

    public Face(int id, PointF position, float width, float height, float eulerY, float eulerZ, List<Landmark> landmarks) {
        this.id = id;
        this.position = position;
        this.width = width;
        this.height = height;
        this.eulerY = eulerY;
        this.eulerZ = eulerZ;
        this.landmarks = landmarks;
    }

    public int getId() {
        return id;
    }

    /** Top-left corner of the face's box. */
    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEulerY() {
        return eulerY;
    }

    public float getEulerZ() {
        return eulerZ;
    }

    public List<Landmark> getLandmarks() {
        return landmarks;
    }
}
