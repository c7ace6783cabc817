/*
 * Grades each frame's face against the on-screen oval and decides when it has stayed good long
 * enough to hand the frame back. processDetections turns the first face into a hint code and posts
 * showHint to the main looper to update the activity. It also counts consecutive good frames. A
 * timer on timerHandler sets timeoutReached after detectionDelayMs, and the next good frame then
 * fires onDetectionComplete once and sets detectionDone. Any bad or empty frame resets the count
 * and cancels the timer, reset restores the starting state, and release stops detection.
 */
package app.liveness.detect;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.facesdk.FaceDetectionActivity;
import com.ralnevio.facesdk.R;
import com.ralnevio.facesdk.view.FaceAreaView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.face.model.FaceAttributes;
import internal.FaceFrameView;
import internal.OvalOverlayView;

public final class FaceDetectorModule extends VisionDetectorHolder {
    /**
     * Cleared when each frame's handling ends, both here and in DetectionTask.
     */
    public boolean processing;
    /**
     * Milliseconds a face must stay good before a later good frame can complete; it is 1000 after
     * construction and after reset.
     */
    public int detectionDelayMs;
    /**
     * Consecutive good (hint 2) frames. It is zero whenever no timeout timer is pending.
     */
    public int frameCount;

    /**
     * Once true, frames are no longer graded, so completion fires at most once until reset;
     * release also sets it.
     */
    public boolean detectionDone;

    /**
     * Set by the delayed timer task and read only when a good frame arrives.
     */
    public boolean timeoutReached;

    public FrameCallback callback;

    /**
     * Distinct faceIndex values seen since construction or the last reset; a frame with no face
     * does not clear them.
     */
    public List<Integer> faceIds;

    public long detectionStartTime;
    public Handler mainHandler;
    /**
     * Built with the no-argument Handler constructor, so the timeout runs on the looper of the
     * thread that creates this module.
     */
    public Handler timerHandler;

    /**
     * Runs on the main looper via mainHandler. Every code except 3 cancels the activity's pending
     * hint and restarts its 3000 ms hint timeout, so a missing face leaves a running timeout
     * alone. Requires callback to be a FaceDetectionActivity and does nothing after release.
     */
    public final void showHint(int hint) {
        RegulaLog.d("face detection in progress, frame count: " + this.frameCount);
        if (this.callback != null) {
            FaceDetectionActivity ui = (FaceDetectionActivity) this.callback;

            if (hint != 3) {
                ui.handler.removeCallbacks(ui.pendingHintRunnable);
                ui.handler.removeCallbacks(ui.hintTimeoutRunnable);
                ui.handler.postDelayed(ui.hintTimeoutRunnable, 3000);
            }

            // Only hint 2 marks the face as inside the frame; every other code clears the mark.
            ui.faceAreaView.setFaceIntoFrame(hint == 2);

            switch (hint) {
                case 0: {
                    RegulaLog.d("Face too big, move away");
                    ui.uiFragment.setNotificationStatusText(ui.getString(R.string.hint_moveAway));
                    break;
                }
                case 1: {
                    RegulaLog.d("Move closer");
                    ui.uiFragment.setNotificationStatusText(ui.getString(R.string.hint_moveCloser));
                    break;
                }
                case 2: {
                    RegulaLog.d("Face OK, incrementing successful count");
                    ui.uiFragment.clearNotificationStatus();
                    ui.uiFragment.setNotificationStatusText(ui.getString(R.string.hint_stayStill));
                    break;
                }
                case 3: {
                    RegulaLog.d("No face found");
                    break;
                }
                case 4: {
                    RegulaLog.d("Face not centered");
                    ui.uiFragment.setNotificationStatusText(ui.getString(R.string.hint_fit));
                    break;
                }
                case 5: {
                    RegulaLog.d("Look straight");
                    ui.uiFragment.setNotificationStatusText(ui.getString(R.string.hint_lookStraight));
                    break;
                }
            }
        }
    }

    public FaceDetectorModule(Context context, boolean forceHuaweiVision, FrameCallback callback) {
        super(DetectorFactory.createDetector(context, forceHuaweiVision));

        this.processing = false;
        this.detectionDelayMs = 1000;
        this.detectionDone = false;
        this.timeoutReached = false;
        this.faceIds = new ArrayList<>();

        this.mainHandler = new Handler(Looper.getMainLooper());
        this.timerHandler = new Handler();
        this.callback = callback;
        this.frameCount = 0;
    }

    /**
     * Setting detectionDone stops later frames before grading, and the null callback makes hints
     * that were already posted do nothing.
     */
    public void release() {
        this.detector.release();
        this.callback = null;
        this.detectionDone = true;
    }

    /**
     * Static setters that return the stored value, used by DetectionTask and the timer task.
     */
    public static boolean setProcessing(FaceDetectorModule detectionModule, boolean value) {
        detectionModule.processing = value;
        return value;
    }

    public static boolean setTimeoutReached(FaceDetectorModule detectionModule, boolean value) {
        detectionModule.timeoutReached = value;
        return value;
    }

    /**
     * Unlike the reset on an empty frame, this also clears detectionDone, restores the 1000 ms
     * delay and starts a new faceIds list, so detection can complete again.
     */
    public void reset() {
        RegulaLog.d("Public reset face detector module");
        this.frameCount = 0;
        this.timerHandler.removeCallbacksAndMessages(null);
        this.processing = false;
        this.timeoutReached = false;
        this.detectionDone = false;
        this.detectionDelayMs = 1000;
        this.faceIds = new ArrayList<>();
    }

    /**
     * Unless the list is empty or detectionDone is set, callback must be a FaceDetectionActivity.
     * On completion, frame must be backed by an accessible array.
     */
    public final void processDetections(List<FaceAttributes> attributes, ByteBuffer frame) {
        // hint: 0 too big, 1 too small, 2 ok, 3 no face, 4 not centered, 5 not looking straight
        int hint;

        RegulaLog.d("Run face detection");
        // A null or empty list resets the good-frame run and the timer and posts hint 3, even
        // after detectionDone is set.
        if (attributes == null || attributes.size() == 0) {
            RegulaLog.d("Face not found, reset counter");
            RegulaLog.d("internal reset face counter");
            this.frameCount = 0;
            this.timerHandler.removeCallbacksAndMessages(null);
            this.timeoutReached = false;
            this.mainHandler.post(() -> showHint(3));
            this.processing = false;
            return;
        }

        // Only the first face is graded, though every face's index is recorded below.
        FaceAttributes faceAtts = attributes.get(0);

        int n = attributes.size();
        for (int i = 0; i < n; i++) {
            int id = attributes.get(i).faceIndex;
            RegulaLog.d("Face id: " + id);
            if (!this.faceIds.contains(id)) this.faceIds.add(id);
        }

        // Returns without clearing processing, so DetectionTask clears it.
        if (this.detectionDone) {
            return;
        }

        FaceDetectionActivity ui = (FaceDetectionActivity) this.callback;
        // An absolute yaw or roll above 8 gives hint 5; for example, yaw 10 with roll 0 means
        // "look straight".
        if (!(Math.abs(faceAtts.yaw) > 8.0F) && !(Math.abs(faceAtts.roll) > 8.0F)) {
            FaceFrameView frameView = ui.faceAreaView.faceView;
            frameView.face = faceAtts;
            // postInvalidate lets the face overlay redraw even though this method may run off the
            // UI thread.
            frameView.postInvalidate();
            FaceAreaView faceAreaView = ui.faceAreaView;
            float minRatio = ui.getMinFaceRatio();
            float maxRatio = ui.getMaxFaceRatio();
            OvalOverlayView oval = faceAreaView.overlayView;
            Rect faceRect = oval.getFaceRect(faceAtts);
            int faceHeight = faceRect.bottom - faceRect.top;
            int faceWidth = faceRect.right - faceRect.left;
            RegulaLog.d("Face height: " + faceHeight);
            RegulaLog.d("Oval height: " + oval.ovalRect.height());
            RegulaLog.d("Face width: " + faceWidth);
            RegulaLog.d("Oval width: " + oval.ovalRect.width());
            float faceHeightF = faceHeight;
            // The size ratio is the face height divided by the oval height, times the overlay
            // scale. For example, scale 1 with a face 300 high in an oval 400 high gives 0.75. It
            // is too big above maxRatio and too small at or below minRatio.
            if (oval.getScale() * (faceHeightF / oval.ovalRect.height()) > maxRatio) {
                hint = 0;
            } else if (oval.getScale() * (faceHeightF / oval.ovalRect.height()) <= minRatio) {
                RegulaLog.d("Too small: " + faceHeightF / oval.ovalRect.height());
                hint = 1;
            } else {
                RegulaLog.d("===SIZE OK===");
                RegulaLog.d("Face center x: " + faceRect.centerX());
                RegulaLog.d("Face center y: " + faceRect.centerY());
                RegulaLog.d("Frame center x: " + oval.ovalRect.centerX());
                RegulaLog.d("Frame center y: " + oval.ovalRect.centerY());
                RegulaLog.d("=============");
                // For centering, each axis offset as a percentage of the oval size must not exceed
                // ten times the scale. For example, with scale 1, an oval 400 wide and a centre 30
                // off gives 7.5, which is under 10.
                float offsetX = Math.abs(faceRect.centerX() - oval.ovalRect.centerX());
                float offsetY = Math.abs(faceRect.centerY() - oval.ovalRect.centerY());
                if (!(offsetX / oval.ovalRect.width() * 100.0F > oval.getScale() * 10.0F)
                        && !(offsetY / oval.ovalRect.height() * 100.0F > oval.getScale() * 10.0F)) {
                    hint = 2;
                } else {
                    hint = 4;
                }
            }
        } else {
            hint = 5;
        }

        if (hint == 2) {
            // Post-increment: the first good frame (count 0 to 1) records the start time and
            // schedules the timeout, and later good frames before it fires only raise the count.
            if (this.frameCount++ == 0) {
                this.detectionStartTime = System.currentTimeMillis();
                this.timerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTimeoutReached(FaceDetectorModule.this, true);
                    }
                }, this.detectionDelayMs);
            } else if (timeoutReached) {
                RegulaLog.d("Face detection time, ms: " + (System.currentTimeMillis() - detectionStartTime) + " (frame count: " +
                        this.frameCount + ")");

                if (this.callback != null) {
                    // Passes the buffer's backing array, then returns without posting a hint.
                    this.callback.onDetectionComplete(frame.array());
                }
                this.detectionDone = true;
                return;
            }
        } else {
            RegulaLog.d("Face not in area, reset counter");
            RegulaLog.d("internal reset face counter");

            // Any hint other than 2 breaks the run, so the count, timer and timeout flag go back
            // to their starting state.
            this.frameCount = 0;
            this.timerHandler.removeCallbacksAndMessages(null);
            this.timeoutReached = false;
        }

        int pendingHint = hint;


        // The hint is posted even for good frames that are still waiting on the timer.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showHint(pendingHint);
            }
        });

        this.processing = false;
    }

    /**
     * onDetectionComplete receives the accepted frame's bytes once per detection run.
     */
    public interface FrameCallback {
        void onDetectionComplete(byte[] frame);
    }
}
