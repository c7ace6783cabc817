/*
 * Face capture screen. onCreate reads the CameraConfiguration extra, builds the face detector, and
 * listens for local "finishActivity" broadcasts. It then picks the Camera2 or legacy camera
 * fragment and adds it along with the UI fragment. Each preview frame reaches onFrame; frames are
 * dropped while the detector is busy or done, otherwise one DetectionTask goes to a single-thread
 * executor. The detector calls onDetectionComplete on that thread, and the result is built there
 * and delivered on the main thread before the activity finishes. onDestroy undoes the receiver,
 * the queued runnables, the executor and the detector.
 */
package com.ralnevio.facesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ralnevio.common.Camera2Fragment;
import com.ralnevio.common.CameraFragment;
import com.ralnevio.common.RegCameraFragment;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.common.video.Encoder;
import com.ralnevio.facesdk.callback.FaceCaptureCallback;
import com.ralnevio.facesdk.configuration.CameraConfiguration;
import com.ralnevio.facesdk.enums.ImageType;
import com.ralnevio.facesdk.fragment.FaceUiFragment;
import com.ralnevio.facesdk.model.Image;
import com.ralnevio.facesdk.model.results.FaceCaptureResponse;
import com.ralnevio.facesdk.view.FaceAreaView;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.liveness.detect.DetectionTask;
import app.liveness.detect.FaceDetectorModule;
import imaging.BitmapEncoder;

/**
 * The face capture screen: the camera preview under the oval, hints while the face is brought into the oval,
 * and the captured face for {@code FaceSDK.Instance().captureCallback} once it has been held there.
 */
public class FaceDetectionActivity extends AppCompatActivity implements RegCameraFragment.CameraCallbacks, FaceDetectorModule.FrameCallback {
    private static final float MIN_FACE_RATIO = 0.6f;
    private static final float MAX_FACE_RATIO = 1.0f;

    /**
     * Main-thread handler for the hint and the result delivery; onDestroy removes everything
     * posted on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Asks to put the face in the oval: first when the camera opens, then after 3 s without a face. */
    public Runnable hintTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            uiFragment.setNotificationStatusText(getString(R.string.hint_fit));
        }
    };
    public Runnable pendingHintRunnable = hintTimeoutRunnable;

    public CameraConfiguration configuration;
    public FaceAreaView faceAreaView;
    public FaceUiFragment uiFragment;
    public RegCameraFragment cameraFragment;
    public FaceDetectorModule faceDetectorModule;
    /**
     * A single thread runs frames one at a time and in order; with the processing flag, at most
     * one is in flight.
     */
    public final ExecutorService detectionExecutor = Executors.newSingleThreadExecutor();
    public int frameWidth, frameHeight, frameRotation;
    public String sessionId;
    /** Records the liveness video when asked to (see LivenessCaptureActivity). */
    public Encoder encoder;

    /**
     * Any "finishActivity" broadcast closes this screen; the receiver is not exported, so only
     * broadcasts from within the app reach it.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facesdk_activity_face_detection);
        // The extra must be present; without it the next lines fail with a NullPointerException.
        configuration = getIntent().getParcelableExtra("configuration");
        faceAreaView = findViewById(R.id.faceAreaView);
        // 34 dp becomes pixels for this display, for example 68 px at density 2.0.
        faceAreaView.setFaceAreaSize(toPixels(34f));
        faceDetectorModule = new FaceDetectorModule(this, configuration.isForceToUseHuaweiVision(), this);
        ContextCompat.registerReceiver(this, finishReceiver, new IntentFilter("finishActivity"), ContextCompat.RECEIVER_NOT_EXPORTED);

        Bundle arguments = new Bundle();
        arguments.putInt(RegCameraFragment.ARG_CAMERA_ID, configuration.getCameraId());
        cameraFragment = useCamera2() ? new Camera2Fragment() : new CameraFragment();
        cameraFragment.setArguments(arguments);
        Class<? extends FaceUiFragment> uiClass = configuration.getRegisteredUiFragmentClass();
        // The FragmentFactory builds either the registered UI class or the default one by name, so
        // the class needs a public no-argument constructor.
        uiFragment = (FaceUiFragment) getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), (uiClass != null ? uiClass : FaceUiFragment.class).getName());
        // commitNow adds both fragments before onCreate returns, instead of on a later main-loop
        // pass.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.cameraContainer, cameraFragment)
                .add(R.id.uiContainer, uiFragment)
                .commitNow();
    }

    /** Camera2 when a camera does more than the legacy level; else the old camera API. */
    private boolean useCamera2() {
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            // Every camera is checked, not just the configured one: a back camera at FULL with a
            // front one at LEGACY still selects Camera2.
            for (String id : manager.getCameraIdList()) {
                Integer level = manager.getCameraCharacteristics(id).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (level != null && level != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) return true;
            }
        } catch (CameraAccessException e) {
            // When the cameras cannot be queried, the result falls through to false and the old
            // API.
            RegulaLog.e(e);
        }
        return false;
    }

    public static Encoder getVideoConfig(FaceDetectionActivity activity) {
        // Both getters return the same encoder field.
        return activity.encoder;
    }

    public static Encoder getSizeConfig(FaceDetectionActivity activity) {
        return activity.encoder;
    }

    public float toPixels(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public float getMinFaceRatio() {
        return MIN_FACE_RATIO;
    }

    public float getMaxFaceRatio() {
        return MAX_FACE_RATIO;
    }

    @Override
    public void onCameraOpened(boolean opened) {
        if (opened) {
            // The hint shows one second after a successful open; nothing is posted when opening
            // fails.
            handler.postDelayed(pendingHintRunnable, 1000);
        }
    }

    @Override
    public void onFrame(byte[] frame) {
        if (faceDetectorModule.processing || faceDetectorModule.detectionDone) return;
        frameWidth = cameraFragment.getFrameWidth();
        frameHeight = cameraFragment.getFrameHeight();
        frameRotation = cameraFragment.getCameraOrientation();
        // At 90 or 270 degrees the overlay takes the swapped size, so a 640x480 frame is described
        // to it as 480x640.
        boolean turned = frameRotation % 180 != 0;
        faceAreaView.overlayView.frameWidth = turned ? frameHeight : frameWidth;
        faceAreaView.overlayView.frameHeight = turned ? frameWidth : frameHeight;
        // The flag is set before the task is queued, so frames arriving before it starts are
        // dropped.
        FaceDetectorModule.setProcessing(faceDetectorModule, true);
        // wrap shares the camera's array without copying it.
        detectionExecutor.execute(new DetectionTask(faceDetectorModule, ByteBuffer.wrap(frame), frameWidth, frameHeight, frameRotation));
    }

    /** Runs on the detection thread with the frame in which the face was held long enough. */
    @Override
    public void onDetectionComplete(byte[] frame) {
        // Built here, off the main thread. The size and rotation fields still match this frame,
        // because onFrame returns before updating them while processing is set.
        final Bitmap bitmap = BitmapEncoder.toBitmap(frame, frameWidth, frameHeight, frameRotation);
        handler.post(new Runnable() {
            @Override
            public void run() {
                FaceCaptureResponse response = new FaceCaptureResponse();
                response.image = new Image(ImageType.LIVE, bitmap);
                // With no callback registered, the image is dropped, but the screen still closes.
                FaceCaptureCallback callback = FaceSDK.Instance().captureCallback;
                if (callback != null) {
                    callback.onFaceCaptured(response);
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        // Removes the pending hint and result runnables, so none of them runs against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        // shutdown lets a queued task finish but takes no new ones.
        detectionExecutor.shutdown();
        faceDetectorModule.release();
        super.onDestroy();
    }
}
