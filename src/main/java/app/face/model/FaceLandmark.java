/*
 * Holds one face landmark as a position and an integer type, and converts Google Mobile Vision
 * landmarks into these objects.
 */
package app.face.model;

import android.graphics.PointF;

import com.google.android.gms.vision.face.Landmark;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a landmark of a detected face: its position and type.
 */

public class FaceLandmark {

    public final PointF position;

    public final int type;

    public FaceLandmark(PointF position, int type) {
        this.position = position;
        this.type = type;
    }

    /**
     * Builds a new list in input order with one entry per landmark, so an empty input gives an
     * empty list.
     */
    public static List<FaceLandmark> fromLandmarks(List<Landmark> landmarks) {
        List<FaceLandmark> faceLandmarks = new ArrayList<>();
        for (Landmark landmark : landmarks) {
            faceLandmarks.add(new FaceLandmark(landmark.getPosition(), landmark.getType()));
        }
        return faceLandmarks;
    }
}
