package app.liveness.capture;

import com.ralnevio.facesdk.LivenessCaptureActivity;

public class FaceAreaSizeRunnable implements Runnable {
    public final LivenessCaptureActivity activity;

    @Override
    public void run() {
        // Calculate and set the face area size
        LivenessCaptureActivity activity = this.activity;
        String tag = LivenessCaptureActivity.TAG;
        float faceAreaSize = activity.toPixels(34f);

        activity.faceAreaView.setFaceAreaSize(faceAreaSize);
    }

    public FaceAreaSizeRunnable(LivenessCaptureActivity activity) {
        this.activity = activity;
    }
}
