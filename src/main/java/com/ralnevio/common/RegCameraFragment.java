/*
 * Shared base for the camera fragments. Each subclass drives one camera API through the abstract
 * methods. The lifecycle sets the order of calls: onAttach takes the host as CameraCallbacks if it
 * implements the interface, and onCreate reads the camera id argument. After that, onResume opens
 * the camera and preview, and onPause releases it, so the camera is held only while the fragment
 * is in the foreground. Subclasses push preview frames through notifyWithFrame. After a focus on
 * areas, autoFocusCompleted sets the focus flags and schedules continuousFocusReset on the
 * main-thread HANDLER three seconds later.
 */
package com.ralnevio.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the camera fragments: opens the camera when resumed, releases it when paused,
 * and hands the preview frames to the host activity's {@link CameraCallbacks}.
 */
public abstract class RegCameraFragment extends Fragment {
    public static final String ARG_CAMERA_ID = "cameraId";

    /**
     * Static, so all instances share it; removeCallbacks matches the runnable object, so one
     * fragment's removal does not cancel another fragment's pending reset.
     */
    protected static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final long CONTINUOUS_FOCUS_RESET_DELAY_MS = 3000;

    protected final Object lock = new Object();

    protected View previewParent;
    protected CameraCallbacks mCallbacks;

    /**
     * isAutoFocusReady starts true, so a focus request can go ahead before any focus cycle has
     * finished.
     */
    protected boolean isPreviewReady, isCameraOpened, isAutoFocusAvailable, isAutoFocusReady = true, isFocusMoving,
            isTorchAvailable, isZoomSupported, takingPicture, isExposureStable, mFixedFps;

    /** -1: the first back camera. */
    protected int mCameraId = -1;
    /** 0 back, 1 front. */
    protected int cameraFacing;
    protected int cameraOrientation;
    protected int previewWidth = 640, previewHeight = 480;
    /** 1 largest, 2 smallest, 3 first not smaller than the requested size, 4 last not bigger. */
    protected int previewSizeType = 3;

    protected int mMaxZoom, mCurrentZoomValue;
    protected List<Integer> mZoomRatios = new ArrayList<>();
    protected int mMinExposure, mMaxExposure;
    protected float mExposureStep, mHorizontalViewAngle, mVerticalViewAngle, mFocalLength;

    /**
     * Kept as a field so the very same runnable that was posted can later be removed from HANDLER.
     */
    private final Runnable continuousFocusReset = new Runnable() {
        @Override
        public void run() {
            continuousFocusReset();
        }
    };

    public interface CameraCallbacks {
        void onCameraOpened(boolean opened);

        void onFrame(byte[] frame);
    }

    public interface ShutterCallback {
        void onShutter();
    }

    public static class Area {
        public Rect rect;
        public int weight;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement CameraCallbacks leaves mCallbacks null, and frames and
        // open events are then dropped.
        if (context instanceof CameraCallbacks) {
            mCallbacks = (CameraCallbacks) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing argument bundle or key keeps -1.
            mCameraId = getArguments().getInt(ARG_CAMERA_ID, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getViewResourceId(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        openCameraAndPreview();
    }

    @Override
    public void onPause() {
        // The camera is released before super.onPause, pairing with the open in onResume on every
        // pause/resume cycle.
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Cleared so that a frame arriving after detach is not delivered to a gone activity.
        mCallbacks = null;
        super.onDetach();
    }

    public abstract int getViewResourceId();

    public abstract int getFrameWidth();

    public abstract int getFrameHeight();

    public abstract int getPictureWidth();

    public abstract int getPictureHeight();

    public abstract void flashLight(boolean turnOn);

    public abstract boolean isFlashLightOn();

    protected abstract void makePhoto(ShutterCallback shutterCallback);

    protected abstract void tryAutoFocus(List<Area> areas);

    public abstract void updateFrameResolutionSize(boolean maxFrameResolution);

    public abstract boolean isUpdateResolutionCompleted();

    public abstract boolean isUpdateSettingsCompleted();

    public abstract boolean isMaxPreviewSize();

    public abstract void cameraConfigLocker(boolean lockWhiteBalance, boolean lockExposure);

    public abstract void setZoom(int zoom);

    public abstract void continuousFocusReset();

    protected abstract void openCameraAndPreview();

    protected abstract void releaseCamera();

    public abstract int getCurrentExposure();

    public abstract void setExposureCompensation(int compensation);

    public abstract double getSensorExposureTime();

    public abstract void setExposureTime(long value);

    public abstract int getSensorSensitivity();

    public abstract void setIso(int value);

    public abstract double getSensorFrameDuration();

    public int getFrameFormat() {
        // Subclasses may override this; getFrameBuffer sizes its buffers by it.
        return ImageFormat.NV21;
    }

    public int getCameraOrientation() {
        return cameraOrientation;
    }

    protected boolean checkIfTorchAvailable() {
        return isTorchAvailable;
    }

    protected int getDefaultZoom() {
        return 0;
    }

    protected void onPictureTaken(Bitmap bitmap) {
        // Resets the flag set while a shot is in progress, so another photo can be taken.
        takingPicture = false;
    }

    protected void notifyWithFrame(byte[] frame) {
        if (mCallbacks != null) {
            mCallbacks.onFrame(frame);
        }
    }

    /** A heap buffer for one frame of the given size in {@link #getFrameFormat()}. */
    protected ByteBuffer getFrameBuffer(int width, int height) {
        // For NV21 (12 bits per pixel) a 640x480 frame gives 640*480*12/8 = 460800 bytes.
        return ByteBuffer.wrap(new byte[width * height * ImageFormat.getBitsPerPixel(getFrameFormat()) / 8]);
    }

    protected void setupFocusFlags(boolean ready) {
        isAutoFocusReady = ready;
        // After this the two flags are always opposites: ready means not moving.
        isFocusMoving = !ready;
    }

    protected void notifyAutoFocusCallback(boolean success) {
        // autoFocusCompleted sets the flags and timer the same way whatever the value of success.
        autoFocusCompleted(success);
    }

    /** After a focus on areas, continuous focus comes back a moment later. */
    protected void autoFocusCompleted(boolean success) {
        setupFocusFlags(true);
        // Any earlier pending reset is removed first, so only one is queued and the 3 s restart
        // from the latest focus.
        removePendingContinuousFocusReset();
        HANDLER.postDelayed(continuousFocusReset, CONTINUOUS_FOCUS_RESET_DELAY_MS);
    }

    protected void removePendingContinuousFocusReset() {
        HANDLER.removeCallbacks(continuousFocusReset);
    }

    public void cancelAutoFocus() {
        // Removing the pending reset means continuous focus is not brought back by this class's
        // timer.
        removePendingContinuousFocusReset();
        isFocusMoving = false;
    }

    public void closeCamera() {
        releaseCamera();
    }

    /**
     * Sizes the preview so that the frame (turned with the view's orientation) fills the view, centred.
     */
    protected void setupPreviewLayoutParams(View preview, int viewWidth, int viewHeight, int frameWidth, int frameHeight) {
        if (preview == null || frameWidth == 0 || frameHeight == 0) return;
        // The frame's long side is swapped to match the view's orientation; for example, a 640x480
        // frame in a 1080x1920 view becomes 480x640.
        if ((viewWidth < viewHeight) != (frameWidth < frameHeight)) {
            int swap = frameWidth;
            frameWidth = frameHeight;
            frameHeight = swap;
        }
        // The larger scale fills the view and crops the overflow. In the example, max(1080/480,
        // 1920/640) = 3 gives 1440x1920, with 360 px cut off horizontally around the centre.
        float scale = Math.max((float) viewWidth / frameWidth, (float) viewHeight / frameHeight);
        preview.setLayoutParams(new FrameLayout.LayoutParams(Math.round(frameWidth * scale),
                Math.round(frameHeight * scale), Gravity.CENTER));
    }
}
