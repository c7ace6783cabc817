/*
 * Frames pass through onFrame, where they are recorded if asked, to onDetectionComplete. The first
 * detection of an attempt is kept and brings the larger oval; the second is sent with it to
 * RemoteFaceService. finishWithResponse ends the screen, and retryLiveness starts another attempt,
 * within isRetryAllowed. Each attempt has its own recording, numbered by attemptCount.
 */
package com.ralnevio.facesdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import com.ralnevio.common.utils.PermissionUtil;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.common.video.Encoder;
import com.ralnevio.facesdk.callback.LivenessCallback;
import com.ralnevio.facesdk.configuration.LivenessConfiguration;
import com.ralnevio.facesdk.fragment.BaseFaceLivenessProcessingFragment;
import com.ralnevio.facesdk.fragment.LivenessProcessingFragment;
import com.ralnevio.facesdk.model.results.LivenessResponse;
import com.ralnevio.facesdk.service.RemoteFaceService;

import java.io.File;
import java.util.UUID;

import app.liveness.capture.FaceAreaSizeRunnable;
import app.liveness.capture.LivenessResultCallback;
import app.liveness.capture.LivenessStartRunnable;
import app.liveness.capture.VideoEncodingListener;
import frame.FrameData;

/**
 * The liveness screen: the face is held in a small oval, then in the full-size oval (closer to the camera);
 * the two frames go to the face server, whose answer ends the screen or offers a retry with advice.
 */
public class LivenessCaptureActivity extends FaceDetectionActivity {
    /**
     * Statics set in onCreate, so they hold the last created screen's values; location is set only
     * when tracking is on and coarse permission is granted, and may be null without a last network
     * fix.
     */
    public static String TAG = "LivenessCaptureActivity";
    public static String hostAppVersion;
    public static String hostAppId;
    public static Location location;

    /** Space around the first, small oval; the second one has FaceAreaSizeRunnable's. */
    private static final float FIRST_AREA_SIZE_DP = 80f;
    /** Height in pixels of the images sent to the server. */
    private static final int IMAGE_HEIGHT = 640;

    /**
     * True from sending the frames until finishWithResponse or retryLiveness.
     */
    public boolean awaitingResponse;
    public boolean finished;
    public LivenessResponse livenessResponse;
    /**
     * Zero-based; used in the file name and in isRetryAllowed.
     */
    public int attemptCount;
    /**
     * Null means the next detection is the first of an attempt.
     */
    public FrameData firstFrame;
    public BaseFaceLivenessProcessingFragment processingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One id per screen; retries keep it, so their files differ only by attemptCount.
        sessionId = UUID.randomUUID().toString();
        faceAreaView.setFaceAreaSize(toPixels(FIRST_AREA_SIZE_DP));
        hostAppId = getPackageName();
        try {
            hostAppVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            RegulaLog.d(e);
        }
        if (((LivenessConfiguration) configuration).isLocationTrackingEnabled()
                && PermissionUtil.isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            location = getSystemService(LocationManager.class).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }

    @Override
    public void onCameraOpened(boolean opened) {
        super.onCameraOpened(opened);
        // encoder is checked, so reopening the camera does not start a second recording.
        if (opened && encoder == null) startRecording();
    }

    private void startRecording() {
        if (getIntent().getBooleanExtra("DoRecordLiveness", false)) {
            // For example liveness_<sessionId>_0.mp4 for the first attempt, _1 after one retry.
            String path = new File(getCacheDir(), "liveness_" + sessionId + "_" + attemptCount + ".mp4").getPath();
            encoder = new Encoder(path, new VideoEncodingListener(this, attemptCount));
        }
    }

    @Override
    public void onFrame(byte[] frame) {
        // Recorded at the camera fragment's frame size before the superclass gets the frame.
        if (encoder != null) encoder.addFrame(frame, cameraFragment.getFrameWidth(), cameraFragment.getFrameHeight());
        super.onFrame(frame);
    }

    /** Runs on the detection thread: the first frame brings the full-size oval, the second starts the check. */
    @Override
    public void onDetectionComplete(byte[] frame) {
        // Cloned so the kept frame does not share the caller's array.
        final FrameData frameData = new FrameData(frame.clone(), frameWidth, frameHeight, frameRotation);
        if (firstFrame == null) {
            firstFrame = frameData;
            handler.post(new FaceAreaSizeRunnable(this));
            // Posted 500 ms after the oval change.
            handler.postDelayed(new LivenessStartRunnable(this), 500);
            return;
        }
        // The check, which commits fragment transactions, runs on handler's thread rather than the
        // detection thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                checkLiveness(frameData);
            }
        });
    }

    private void checkLiveness(FrameData secondFrame) {
        // The recording ends with status 0 once the second frame is in.
        if (encoder != null) encoder.finish(0);
        LivenessConfiguration liveness = (LivenessConfiguration) configuration;
        processingFragment = (BaseFaceLivenessProcessingFragment) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(),
                (liveness.getProcessingFragment() != null ? liveness.getProcessingFragment() : LivenessProcessingFragment.class).getName());
        // commitNow, so the fragment's view can exist when setUploadInProgress reads it right
        // after; a null view shows nothing.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, processingFragment).commitNow();
        awaitingResponse = true;
        setUploadInProgress(this, true);
        RemoteFaceService service = new RemoteFaceService(getIntent().getStringExtra("serviceUrl"), liveness.isForceToUseHuaweiVision());
        if (FaceSDK.Instance().interceptorListener != null) {
            service.interceptorListener = FaceSDK.Instance().interceptorListener.get();
        }
        // Both frames go out at IMAGE_HEIGHT; the callback is told whether this screen records.
        service.startLiveness(this, firstFrame, secondFrame, IMAGE_HEIGHT,
                new LivenessResultCallback(this, getIntent().getBooleanExtra("DoRecordLiveness", false)));
    }

    public static void setUploadInProgress(LivenessCaptureActivity activity, boolean inProgress) {
        View rootView = activity.processingFragment.getView();
        if (rootView != null) {
            activity.processingFragment.getProcessingLayout(rootView).setVisibility(inProgress ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isRetryAllowed() {
        int attempts = ((LivenessConfiguration) configuration).getAttemptsCount();
        // 0 means no limit. With 3, attemptCount 0 and 1 allow a retry, but 2 does not (2+1 < 3 is
        // false), so three attempts in all.
        return attempts == 0 || attemptCount + 1 < attempts;
    }

    public void showRetryHints(int[] stringIds) {
        // requireView throws if the processing fragment has no view.
        processingFragment.getRetryLayout(processingFragment.requireView()).setVisibility(View.VISIBLE);
        processingFragment.faceSdkError(stringIds);
    }

    /** Another attempt in the same session, from the small oval. */
    public void retryLiveness() {
        // Counted before startRecording, so the new recording gets the next number.
        attemptCount++;
        awaitingResponse = false;
        firstFrame = null;
        // The processing fragment is removed; checkLiveness makes a new one.
        getSupportFragmentManager().beginTransaction().remove(processingFragment).commitNow();
        faceAreaView.setFaceAreaSize(toPixels(FIRST_AREA_SIZE_DP));
        startRecording();
        handler.post(new LivenessStartRunnable(this));
    }

    public void finishWithResponse(LivenessResponse response) {
        finished = true;
        awaitingResponse = false;
        LivenessCallback callback = FaceSDK.Instance().livenessCallback;
        if (callback != null) {
            callback.onLivenessResponse(response);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // A recording still running ends as aborted (1); after checkLiveness, Encoder ignores this
        // second finish.
        if (encoder != null) encoder.finish(1);
        super.onDestroy();
    }
}
