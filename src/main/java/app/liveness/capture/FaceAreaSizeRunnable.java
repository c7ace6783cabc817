/*
 * Runnable that sets the activity's face area view size to whatever the activity's toPixels
 * returns for 34.
 */
package app.liveness.capture;

import com.ralnevio.facesdk.LivenessCaptureActivity;

public class FaceAreaSizeRunnable implements Runnable {
    public final LivenessCaptureActivity activity;

    @Override
    public void run() {
        // Calculate and set the face area size
        float faceAreaSize = activity.toPixels(34f);

        activity.faceAreaView.setFaceAreaSize(faceAreaSize);
    }

    public FaceAreaSizeRunnable(LivenessCaptureActivity activity) {
        this.activity = activity;
    }
}
