/*
 * A Runnable that resets the given capture activity's face detector module when run, for posting
 * to a thread or handler.
 */
package app.liveness.capture;

import com.ralnevio.facesdk.LivenessCaptureActivity;

public class LivenessStartRunnable implements Runnable {
    public final LivenessCaptureActivity activity;

    public LivenessStartRunnable(LivenessCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.faceDetectorModule.reset();
    }
}
