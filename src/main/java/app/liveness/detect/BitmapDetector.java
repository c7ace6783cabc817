/*
 * A Detector that takes a Bitmap and returns a list of face landmarks.
 */
package app.liveness.detect;

import android.graphics.Bitmap;

import app.face.model.FaceLandmark;

import java.util.List;

public interface BitmapDetector extends Detector {
    List<FaceLandmark> detectFacesInBitmap(Bitmap bitmap);
}
