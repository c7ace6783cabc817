/*
 * Runs the legacy android.hardware.Camera API behind a fragment built on RegCameraFragment,
 * turning camera frames and still pictures into callbacks. openCameraAndPreview opens a camera,
 * picks preview and picture sizes, copies device capabilities into inherited fields and registers
 * this object on the SurfaceView holder. surfaceCreated and surfaceChanged then attach the
 * display, apply the parameters, queue four preview buffers and start the preview. From then on,
 * onPreviewFrame passes each NV21 frame to notifyWithFrame, or takes a full still picture in
 * max-resolution mode, and hands every buffer back to the camera. releaseCamera stops everything
 * and resets the shared flags, which are guarded by lock.
 */
package com.ralnevio.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import com.ralnevio.common.utils.CameraUtil;
import com.ralnevio.common.utils.RegulaLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the holder callback, the buffered preview callback and the focus-movement listener for
 * one open camera at a time.
 */
public class CameraFragment extends RegCameraFragment implements SurfaceHolder.Callback, Camera.PreviewCallback, Camera.AutoFocusMoveCallback {

    /**
     * Null while no camera is open. openCameraAndPreview sets it and releaseCamera clears it under
     * lock, and most methods return early when it is null.
     */
    private Camera mCamera;
    /**
     * Chosen by getPictureSize. It is applied to the parameters in surfaceChanged and used as the
     * decode target for makePhoto results.
     */
    private Size mPictureSize;
    /**
     * Chosen once per open by getPreviewSize. It sizes the preview layout and each callback
     * buffer.
     */
    private Size mPreviewSize;

    /**
     * True after a camera opens and after each makePhoto result arrives. It is false while a
     * makePhoto capture is pending, so a second request made in between is ignored.
     */
    private boolean safeToTakePicture = false;

    /**
     * Defines will be image captured in max resolution available for this device or in optimal resolution 1920x1080
     */
    private boolean isMaxFrameResolution = false;
    /**
     * Both flags are cleared at the start of a parameter update and set again at the end, and
     * callers poll them through the matching accessors. Some failure paths also set them to true
     * so that pollers do not wait forever.
     */
    private boolean isUpdateResolutionCompleted = false;
    private boolean isUpdateSettingsCompleted = false;

    /**
     * Mapping from the incoming raw array of bytes to allocated byte buffer.
     */
    private final Map<byte[], ByteBuffer> mBytesToByteBuffer = new HashMap<>();
    /**
     * Guards the camera release, isPreviewReady, the torch and autofocus capability flags, and the
     * camera id, facing and orientation fields.
     */
    protected final Object lock = new Object();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Later code casts this view to SurfaceView, so the layout must provide a SurfaceView with
        // this id.
        previewParent = view.findViewById(R.id.cameraSurfaceView);
    }

    @Override
    public int getViewResourceId() {
        return R.layout.reg_fragment_camera;
    }

    @Override
    public int getFrameWidth() {
        // Returns 0 until a preview size has been chosen.
        return mPreviewSize == null ? 0 : mPreviewSize.width;
    }

    @Override
    public int getFrameHeight() {
        return mPreviewSize == null ? 0 : mPreviewSize.height;
    }

    @Override
    public int getPictureWidth() {
        // Reports the size picked by getPictureSize. The same size is used to decode still
        // pictures in makePhoto.
        return mPictureSize.width;
    }

    @Override
    public int getPictureHeight() {
        return mPictureSize.height;
    }

    @Override
    public void flashLight(boolean turnOn) {
        // Does nothing unless the torch was reported available when the camera opened and the
        // preview is running.
        if (!checkIfTorchAvailable())
            return;
        if (mCamera != null && isPreviewReady) {
            try {
                Parameters param = getCameraParameters();
                if (param == null)
                    return;
                if (turnOn) {
                    param.setFlashMode(Parameters.FLASH_MODE_TORCH);
                } else {
                    param.setFlashMode(Parameters.FLASH_MODE_OFF);
                }
                // The parameters are applied under lock, and both update flags are then marked
                // complete. Any exception is only logged.
                synchronized (lock) {
                    mCamera.setParameters(param);
                    isUpdateResolutionCompleted = true;
                    isUpdateSettingsCompleted = true;
                }
            } catch (Exception ex) {
                RegulaLog.d(ex);
            }
        }
    }

    @Override
    public boolean isFlashLightOn() {
        // Reads the live parameters, so the result is false when no camera is open or its
        // parameters cannot be read.
        Parameters param = getCameraParameters();
        if (param == null) {
            return false;
        } else {
            String FlashMode = param.getFlashMode();
            return FlashMode != null && FlashMode.equals(Camera.Parameters.FLASH_MODE_TORCH);
        }
    }

    @Override
    protected void makePhoto(final ShutterCallback shutterCallback ) {
        // The three callback arguments are the shutter, raw and JPEG callbacks. Only the shutter
        // and JPEG results are used.
        if (safeToTakePicture && mCamera != null) {
            mCamera.takePicture(new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                    if (shutterCallback != null) {
                        shutterCallback.onShutter();
                    }
                }
            }, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // Decodes the picture bytes through CameraUtil using the chosen picture size,
                    // then forwards the bitmap. Capture is allowed again only once this has run.
                    Bitmap bmp = CameraUtil.decodeSampledBitmapFromByteArray(data, getPictureWidth(), getPictureHeight());
                    CameraFragment.this.onPictureTaken(bmp);
                    safeToTakePicture = true;
                }
            });
            // Cleared right after the request is made so that repeated calls before the picture
            // arrives are dropped.
            safeToTakePicture = false;
        }
    }

    @Override
    protected void tryAutoFocus(List<Area> areas) {
        // When autofocus is unsupported or no camera is open, the caller is told about the failure
        // at once instead of waiting for a callback.
        if (!isAutoFocusAvailable || mCamera == null) {
            notifyAutoFocusCallback(false);
            return;
        }

        isFocusMoving = true;
        Parameters params = getCameraParameters();
        if (params == null) {
            notifyAutoFocusCallback(false);
            return;
        }
        // Converts each area to a Camera.Area with the same rectangle and weight.
        List<Camera.Area> focusAreas = new ArrayList<>();
        for (Area area : areas) {
            focusAreas.add(new Camera.Area(area.rect, area.weight));
        }
        try {
            String focusMode = params.getFocusMode();
            // Focus areas are applied only if the device accepts at least one and the current mode
            // is one of the four listed. Otherwise only the metering areas, if supported, take the
            // same rectangles.
            if (params.getMaxNumFocusAreas() != 0 && focusMode != null &&
                    (focusMode.equals(Parameters.FOCUS_MODE_AUTO) ||
                            focusMode.equals(Parameters.FOCUS_MODE_MACRO) ||
                            focusMode.equals(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) ||
                            focusMode.equals(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))) {
                params.setFocusAreas(focusAreas);
                if (params.getMaxNumMeteringAreas() != 0) {
                    params.setMeteringAreas(focusAreas);
                }
            } else {
                if (params.getMaxNumMeteringAreas() != 0) {
                    params.setMeteringAreas(focusAreas);
                }
            }
            // The mode is forced to AUTO so that autoFocus below runs a one-shot scan.
            // continuousFocusReset later restores a continuous mode.
            params.setFocusMode(Parameters.FOCUS_MODE_AUTO);
        } catch (RuntimeException e) {
            // Parameter errors are only printed, so autoFocus is still attempted with whatever
            // values were set.
            e.printStackTrace();
        }
        try {
            mCamera.setParameters(params);
            isAutoFocusReady = false;
            // The scan result is passed to autoFocusCompleted. isAutoFocusReady stays false until
            // then.
            mCamera.autoFocus(new AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    autoFocusCompleted(success);
                }
            });
        } catch (Exception e) {
            // On failure the focus-moving flag is cleared and the caller is told the focus failed.
            RegulaLog.d("AutoFocus exception");
            isFocusMoving = false;
            RegulaLog.d(e);
            notifyAutoFocusCallback(false);
        }
    }

    @Override
    public void updateFrameResolutionSize(boolean maxFrameResolution) {
        // Returns early if the requested mode is already active or no camera is open.
        if (maxFrameResolution == isMaxPreviewSize()) return;
        if (mCamera == null) return;
        isUpdateResolutionCompleted = false;
        Parameters params = getCameraParameters();
        if (params == null) {
            return;
        }
        List<Size> picSizes = params.getSupportedPictureSizes();
        if (picSizes != null) {
            // getPictureSize also records the new mode in isMaxFrameResolution. In max mode,
            // onPreviewFrame switches from passing preview frames to taking full still pictures.
            mPictureSize = getPictureSize(picSizes, mPreviewSize, maxFrameResolution);
            RegulaLog.d("Current picture size: " + mPictureSize.width + "*" + mPictureSize.height);
            params.setPictureSize(mPictureSize.width, mPictureSize.height);
        }
        mCamera.setParameters(params);
        // Set again here because getPictureSize is skipped when the device lists no picture sizes.
        isMaxFrameResolution = maxFrameResolution;
        isUpdateResolutionCompleted = true;
    }

    @Override
    public boolean isUpdateResolutionCompleted() {
        return isUpdateResolutionCompleted;
    }

    @Override
    public boolean isUpdateSettingsCompleted() {
        return isUpdateSettingsCompleted;
    }

    @Override
    public boolean isMaxPreviewSize() {
        return isMaxFrameResolution;
    }

    @Override
    public void cameraConfigLocker(boolean lockWhiteBalance, boolean lockExposure) {
        // Applies both auto-exposure and auto white balance locks in one parameter update.
        try {
            if (mCamera == null) return;
            isUpdateSettingsCompleted = false;
            Parameters params = getCameraParameters();
            if (params == null) {
                return;
            }
            params.setAutoExposureLock(lockExposure);
            params.setAutoWhiteBalanceLock(lockWhiteBalance);
            mCamera.setParameters(params);
            isUpdateSettingsCompleted = true;
        } catch (Exception e) {
            RegulaLog.d(e);
            // Marked complete even on failure so that pollers of isUpdateSettingsCompleted are not
            // left waiting.
            isUpdateSettingsCompleted = true;
        }
    }

    @Override
    public void setZoom(int zoom) {
        // The value is passed unchanged to Camera.Parameters.setZoom, which expects an index from
        // 0 to the device's maximum zoom.
        if (!isZoomSupported) return;
        Parameters params = getCameraParameters();
        if (params == null) {
            return;
        }
        setZoom(params, zoom);
        mCamera.setParameters(params);
    }

    /**
     * Only updates the given parameters and the cached zoom value. The caller must then apply the
     * parameters to the camera.
     */
    private void setZoom(Parameters params, int zoom) {
        if (!isZoomSupported) return;
        RegulaLog.d("zoom was: " + mCurrentZoomValue);
        mCurrentZoomValue = zoom;
        params.setZoom(zoom);
    }

    @Override
    public void cancelAutoFocus() {
        // The inherited focus state is reset first, then the hardware scan is cancelled if a
        // camera is open.
        super.cancelAutoFocus();
        if (mCamera == null) return;
        mCamera.cancelAutoFocus();
    }

    @Override
    public void continuousFocusReset() {
        if (mCamera == null) {
            return;
        }
        Parameters params = getCameraParameters();
        if (params == null) {
            return;
        }
        setDefaultFocusMode(params);
        mCamera.setParameters(params);
    }

    @Override
    protected void openCameraAndPreview() {
        // Runs only while callbacks are registered and no camera is open, so repeated calls do not
        // open a second camera.
        if (mCallbacks != null && !isCameraOpened) {
            mCamera = getCameraInstance(mCameraId);
            isCameraOpened = mCamera != null;

            if (isCameraOpened) {
                Parameters params = getCameraParameters();
                if (params == null) {
                    return;
                }
                RegulaLog.d("Horizontal angle: " + params.getHorizontalViewAngle());
                RegulaLog.d("Vertical angle: " + params.getVerticalViewAngle());
                RegulaLog.d("Focal length: " + params.getFocalLength());
                List<String> afSupport = params.getSupportedFocusModes();
                List<String> flashModes = params.getSupportedFlashModes();

                List<Size> previewSizes = params.getSupportedPreviewSizes();
                if (previewSizes != null) {
                    // The preview size is chosen before the picture size because getPictureSize
                    // matches the preview's aspect ratio.
                    mPreviewSize = getPreviewSize(previewSizes);
                    RegulaLog.d("Current preview size: " + mPreviewSize.width + "*" + mPreviewSize.height);
                }
                List<Size> picSizes = params.getSupportedPictureSizes();
                if (picSizes != null) {
                    mPictureSize = getPictureSize(picSizes, mPreviewSize, false);
                    RegulaLog.d("Current picture size: " + mPictureSize.width + "*" + mPictureSize.height);
                }
                // Capability flags are written under lock, which other parts of this class also
                // take. The torch also needs the system flash feature, not just a listed torch
                // mode.
                synchronized (lock) {
                    isAutoFocusAvailable = afSupport != null && afSupport.contains(Parameters.FOCUS_MODE_AUTO);
                    isTorchAvailable = flashModes != null && flashModes.contains(Parameters.FLASH_MODE_TORCH)
                            && getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                }

                // Copies the zoom range, view angles and focal length into inherited fields for
                // other callers to read.
                mMaxZoom = params.getMaxZoom();
                mCurrentZoomValue = params.getZoom();
                mZoomRatios = params.getZoomRatios();
                isZoomSupported = params.isZoomSupported();
                mHorizontalViewAngle = params.getHorizontalViewAngle();
                mVerticalViewAngle = params.getVerticalViewAngle();
                mFocalLength = params.getFocalLength();
                // Registering the holder callback and making the view visible lets its surface be
                // created, which drives surfaceCreated and surfaceChanged to finish the setup.
                final SurfaceView preview = (SurfaceView) previewParent;
                SurfaceHolder holder = preview.getHolder();
                holder.addCallback(this);
                holder.setKeepScreenOn(true);
                previewParent.setVisibility(View.VISIBLE);
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(1000);
                anim.setStartOffset(100);
                anim.setFillAfter(true);
                // Still capture through makePhoto is allowed from this point on.
                safeToTakePicture = true;
            }
        }
    }

    @Override
    protected void releaseCamera() {
        // The preview callback is removed before stopping and releasing, so no frame is delivered
        // to a released camera.
        synchronized (lock) {
            if (mCamera != null) {
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
            isCameraOpened = false;
            // Clears all buffer mappings and resets every flag, so the next open starts again in
            // non-max resolution with no pending capture.
            mBytesToByteBuffer.clear();
            isFocusMoving = false;
            takingPicture = false;
            safeToTakePicture = false;
            isMaxFrameResolution = false;
            isUpdateResolutionCompleted = false;
            isUpdateSettingsCompleted = false;
        }
        // Runs after the camera block, which also covers the case where no camera was open.
        releasePreview();
    }

    /**
     * Detaches this object from the holder so later surface events do not reach a closed camera,
     * then hides the view.
     */
    private void releasePreview() {
        synchronized (lock) {
            if (previewParent != null) {
                ((SurfaceView) previewParent).getHolder().removeCallback(this);
                previewParent.destroyDrawingCache();
                previewParent.setVisibility(View.GONE);
                isPreviewReady = false;
            }
        }
    }

    /**
     * Prefers continuous-picture focus, then continuous-video focus. If neither is supported, the
     * current mode is left unchanged.
     */
    private void setDefaultFocusMode(Parameters params) {

        if (params.getSupportedFocusModes() != null) {
            if (params.getSupportedFocusModes()
                    .contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (params.getSupportedFocusModes()
                    .contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        RegulaLog.d("surfaceCreated");
        // The holder callback is registered only after a camera opens, so the camera is expected
        // to exist whenever a surface is present.
        if (holder == null || holder.getSurface() == null) {
            return;
        }
        // Lets the SurfaceView run its own drawing pass, which a SurfaceView skips by default.
        previewParent.setWillNotDraw(false);
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            RegulaLog.d(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        RegulaLog.d("surfaceChanged");
        if (holder.getSurface() == null) {
            // preview surface does not exist
            return;
        }
        // The full setup runs once per preview. Later size changes are ignored until
        // surfaceDestroyed or releasePreview clears isPreviewReady.
        if (isPreviewReady) return;
        try {
            Parameters params = getCameraParameters();
            if (params == null) {
                return;
            }
            setDefaultFocusMode(params);
            // NV21 is the byte layout of the frames passed to notifyWithFrame.
            params.setPreviewFormat(ImageFormat.NV21);
            setZoom(params, getDefaultZoom());
            mCurrentZoomValue = params.getZoom();
            if (mFixedFps) {
                // With 30 and 30, setBestPreviewFPS accepts only a fixed range of 30000 to 30000.
                setBestPreviewFPS(params, 30, 30);
            }

            int orientation = getResources().getConfiguration().orientation;
            int tempHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            int tempWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            int shortSide = Math.min(tempHeight, tempWidth);
            int longSide = Math.max(tempHeight, tempWidth);
            // The surface size is raised to at least the screen's short and long sides. For
            // example, a 1080x2340 screen with a 1080x1500 surface in portrait gives width 1080
            // and height 2340.
            if (w < shortSide) {
                w = shortSide;
            }
            if (h < longSide) {
                h = longSide;
            }
            // In landscape the two values are swapped before they are passed to
            // setupPreviewLayoutParams.
            int width = orientation == Configuration.ORIENTATION_PORTRAIT ? w : h;
            int height = orientation == Configuration.ORIENTATION_PORTRAIT ? h : w;
            int displayOrientation = 0;
            if (mPreviewSize != null) {
                params.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                params.setPictureSize(mPictureSize.width, mPictureSize.height);
                CameraInfo info = new CameraInfo();
                Camera.getCameraInfo(mCameraId, info);
                setupPreviewLayoutParams(previewParent, width, height, mPreviewSize.width, mPreviewSize.height);
                // Combines the display rotation with the sensor mounting angle. It stays 0 when no
                // preview size is known.
                displayOrientation = getCorrectCameraOrientation(info);
            }
            // The preview is stopped before the parameters are applied, because the camera API
            // does not allow the preview size to change while a preview is running.
            mCamera.stopPreview();
            mCamera.setParameters(params);
            isUpdateResolutionCompleted = true;
            isUpdateSettingsCompleted = true;
            mCamera.setDisplayOrientation(displayOrientation);
            mCamera.setPreviewDisplay(holder);
            mCamera.setAutoFocusMoveCallback(this);
            // With buffered callbacks, a frame is delivered only when a queued buffer is free.
            // These four buffers circulate, and onPreviewFrame hands each one back.
            mCamera.setPreviewCallbackWithBuffer(this);
            mCamera.addCallbackBuffer(createPreviewBuffer(mPreviewSize));
            mCamera.addCallbackBuffer(createPreviewBuffer(mPreviewSize));
            mCamera.addCallbackBuffer(createPreviewBuffer(mPreviewSize));
            mCamera.addCallbackBuffer(createPreviewBuffer(mPreviewSize));
            mCamera.enableShutterSound(true);
            synchronized (lock) {
                // Set before startPreview so that flashLight and other checks of isPreviewReady
                // work as soon as frames begin.
                isPreviewReady = true;
            }
            mCamera.startPreview();
            // Listeners are told only after the preview has started.
            mCallbacks.onCameraOpened(isCameraOpened);
        } catch (Exception e) {
            RegulaLog.d(e);
            // Failures are only logged, with the settings flag set so that pollers do not wait.
            isUpdateSettingsCompleted = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        RegulaLog.d("surfaceDestroyed");
        synchronized (lock) {
            // Only the flag is cleared here. The next surfaceChanged configures the camera again.
            isPreviewReady = false;
        }
    }

    @Override
    public void onAutoFocusMoving(boolean start, Camera camera) {
        // Tracks the start and stop of continuous focus movement reported by the camera.
        isFocusMoving = start;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // In normal mode each preview frame is passed straight on. In max mode the frame only
        // triggers a still capture, and takingPicture keeps at most one capture in flight.
        if (!isMaxFrameResolution) {
            notifyWithFrame(data);
        } else if (!takingPicture) {
            takingPicture = true;
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    RegulaLog.d("onPictureTaken");
                    takingPicture = false;
                    // takePicture stops the preview, so it is restarted before the JPEG bytes are
                    // passed to onFrame.
                    mCamera.startPreview();
                    if (mCallbacks != null) {
                        mCallbacks.onFrame(data);
                    }
                }
            });
        }
        // Each buffer must be queued again, or delivery stops once all four are used. Array keys
        // in the map compare by identity, so the lookup finds the ByteBuffer whose backing array
        // is this exact buffer.
        ByteBuffer bb = mBytesToByteBuffer.get(data);
        if (bb != null) {
            camera.addCallbackBuffer(bb.array());
        } else {
            camera.addCallbackBuffer(data);
        }
    }

    @Override
    public int getCurrentExposure() {
        // This legacy API path exposes no manual exposure, ISO or frame-duration control. The
        // getters return fixed 0 or -1 values and the setters do nothing.
        return 0;
    }

    @Override
    public void setExposureCompensation(int compensation) {

    }

    @Override
    public double getSensorExposureTime() {
        return -1;
    }

    @Override
    public void setExposureTime(long value) {

    }

    @Override
    public int getSensorSensitivity() {
        return -1;
    }

    @Override
    public void setIso(int value) {

    }

    @Override
    public double getSensorFrameDuration() {
        return -1;
    }

    /**
     * Creates one buffer for the camera preview callback, sized by the given preview size.
     *
     * @return a new preview buffer for the given preview size
     */
    private byte[] createPreviewBuffer(Size previewSize) {
        // The returned array must be the ByteBuffer's own backing array. Otherwise the identity
        // lookup in onPreviewFrame could not find it again.
        ByteBuffer buffer = getFrameBuffer(previewSize.width, previewSize.height);
        byte[] byteArray = buffer.array();
        if (!buffer.hasArray() || (buffer.array() != byteArray)) {
            throw new IllegalStateException("Failed to create valid buffer for camera source.");
        }
        mBytesToByteBuffer.put(byteArray, buffer);
        return byteArray;
    }

    /**
     * Returns null when no camera is open or getParameters throws. Callers treat null as a reason
     * to stop.
     */
    private Parameters getCameraParameters() {
        Parameters params = null;
        try {
            if (mCamera != null) {
                params = mCamera.getParameters();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Access to the camera and initialise it. Check the type of
     * camera first (back facing / front facing)
     */
    private Camera getCameraInstance(int cameraIdRequest) {
        // An id beyond the camera count is treated as -1, meaning no explicit choice.
        Camera c = null;
        int ncameras = Camera.getNumberOfCameras();
        if (cameraIdRequest >= ncameras) {
            cameraIdRequest = -1;
        }
        if (cameraIdRequest == -1) {
            // camera is not requested explicitly
            RegulaLog.d("Number of cameras found:" + ncameras);
            int cameraId = 0;
            int cameraFound = -1;
            // Picks the first back-facing camera. For example, with camera 0 facing front and
            // camera 1 facing back, it picks 1. If no camera faces back, it picks the last index.
            while (cameraId < ncameras) {
                CameraInfo info = new CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                // Updated for each camera inspected, so the field ends up holding the facing of
                // the chosen camera or of the last camera checked.
                cameraFacing = info.facing;
                if (info.facing != CameraInfo.CAMERA_FACING_BACK) {
                    ++cameraId;
                } else {
                    cameraFound = cameraId;
                    break;
                }
            }
            if (cameraFound == -1) {
                // no back-facing camera: fall back to the last one
                cameraFound = ncameras - 1;
            }
            cameraIdRequest = cameraFound;
            synchronized (lock) {
                mCameraId = cameraFound;
            }
        } else {
            CameraInfo info = new CameraInfo();
            Camera.getCameraInfo(cameraIdRequest, info);
            // An explicitly requested camera keeps its id and only its facing is recorded.
            synchronized (lock) {
                cameraFacing = info.facing;
            }
        }

        try {
            c = Camera.open(cameraIdRequest);
        } catch (Exception e) {
            RegulaLog.d(e);
        }
        return c;
    }

    /**
     * Only sizes whose float aspect ratio equals previewWidth/previewHeight exactly are
     * considered, and an exact size match is returned at once. The first match is stored without
     * being tested. After that, previewSizeType picks the largest (1), the smallest (2), the first
     * size at least as big as the request (3), or the match just below the first size at least as
     * big as the request (4). For example, with a 1280x720 request and 960x540 followed by
     * 1920x1080, type 4 returns 960x540.
     */
    private Size getPreviewSize(List<Size> lSize) {
        RegulaLog.d("Getting best suitable size for video frames");
        float givenRatio = (float) previewWidth / previewHeight;
        float currentRatio;
        Size curSize = null;
        Size lastSize = null;
        RegulaLog.d("List of available sizes: ");
        for (Size size : lSize) {
            currentRatio = (float) size.width / size.height;
            RegulaLog.d(size.width + "*" + size.height);
            if (givenRatio == currentRatio) {
                if (size.width == previewWidth && size.height == previewHeight) {
                    return size;
                }
                if (curSize != null) {
                    switch (previewSizeType) {
                        case 1:
                            // keep the largest size
                            if (size.height >= curSize.height && size.width >= curSize.width) {
                                curSize = size;
                            }
                            break;
                        case 2:
                            // keep the smallest size
                            if (size.height <= curSize.height && size.width <= curSize.width) {
                                curSize = size;
                            }
                            break;
                        case 3:
                            // first size not smaller than the requested one
                            if (size.width >= previewWidth && size.height >= previewHeight) {
                                return size;
                            }
                            break;
                        case 4:
                            // last size not bigger than the requested one
                            if (size.width >= previewWidth && size.height >= previewHeight && lastSize.width <= previewWidth && lastSize.height <= previewHeight) {
                                return lastSize;
                            }
                            break;
                    }
                } else {
                    curSize = size;
                }
                lastSize = size;
            }
        }
        // With no ratio match at all, the first listed size is used.
        if (curSize == null) {
            curSize = lSize.get(0);
        }
        return curSize;
    }

    /**
     * Also writes isMaxFrameResolution. maxSize becomes a size that is at least as large as the
     * previous one in both dimensions. The size returned is one of these: in non-max mode,
     * 1920x1080 if it has the preview's ratio; in max mode, the widest ratio match; otherwise
     * 640x480 if it is a match, else the first match, else maxSize. For example, with a 1280x720
     * preview and sizes 4000x2250, 1920x1080 and 4000x3000, non-max gives 1920x1080 and max gives
     * 4000x2250.
     */
    private Size getPictureSize(List<Size> lSize, Size previewSize, boolean useMaxSupportedResolution) {
        RegulaLog.d("Getting best suitable size for image capturing");
        isMaxFrameResolution = useMaxSupportedResolution;
        float givenRatio = (float) previewSize.width / previewSize.height;
        Size picSize = null;
        Size maxSize = null;
        float currentRatio;

        List<Size> preferredSizes = new ArrayList<>();

        RegulaLog.d("List of available sizes: ");
        for (Size size : lSize) {
            RegulaLog.d(size.width + " * " + size.height);
            if (maxSize == null || (size.height >= maxSize.height && size.width >= maxSize.width)) {
                maxSize = size;
            }
            currentRatio = (float) size.width / size.height;
            if (givenRatio == currentRatio) {
                if (!useMaxSupportedResolution && size.width == 1920 && size.height == 1080) {
                    return size;
                }
                preferredSizes.add(size);
            }
        }
        for (Size size : preferredSizes) {
            if (picSize == null) {
                picSize = size;
            } else {
                if (useMaxSupportedResolution ? size.width > picSize.width : size.width == 640 && size.height == 480) {
                    picSize = size;
                }
            }
        }
        if (picSize == null) {
            picSize = maxSize;
        }
        return picSize;
    }

    /**
     * Turns the display rotation into degrees and combines it with the sensor orientation,
     * mirroring the result for front cameras. For example, a back sensor at 90 with rotation 0
     * gives 90, and a front sensor at 270 with rotation 90 gives (270+90)%360=0, then
     * (360-0)%360=0.
     */
    int getCorrectCameraOrientation(CameraInfo info) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager != null ? windowManager.getDefaultDisplay().getRotation() : 0;
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        synchronized (lock) {
            // The raw sensor angle is stored for other users of the inherited field.
            cameraOrientation = info.orientation;
        }
        int result;
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;

    }

    /**
     * Preview FPS ranges are in thousandths of a frame per second. The first range that lies
     * entirely within minFPS..maxFPS is chosen, and it is written only if it differs from the
     * current range. If none fits, only a log line is written.
     */
    public static void setBestPreviewFPS(Parameters parameters, int minFPS, int maxFPS) {
        List<int[]> supportedPreviewFpsRanges = parameters.getSupportedPreviewFpsRange();
        RegulaLog.d("Supported FPS ranges: " + toString(supportedPreviewFpsRanges));
        if (supportedPreviewFpsRanges != null && !supportedPreviewFpsRanges.isEmpty()) {
            int[] suitableFPSRange = null;
            for (int[] fpsRange : supportedPreviewFpsRanges) {
                int thisMin = fpsRange[Parameters.PREVIEW_FPS_MIN_INDEX];
                int thisMax = fpsRange[Parameters.PREVIEW_FPS_MAX_INDEX];
                if (thisMin >= minFPS * 1000 && thisMax <= maxFPS * 1000) {
                    suitableFPSRange = fpsRange;
                    break;
                }
            }
            if (suitableFPSRange == null) {
                RegulaLog.d("No suitable FPS range?");
            } else {
                int[] currentFpsRange = new int[2];
                parameters.getPreviewFpsRange(currentFpsRange);
                if (!Arrays.equals(currentFpsRange, suitableFPSRange)) {
                    RegulaLog.d("Setting FPS range to " + Arrays.toString(suitableFPSRange));
                    parameters.setPreviewFpsRange(suitableFPSRange[Parameters.PREVIEW_FPS_MIN_INDEX],
                            suitableFPSRange[Parameters.PREVIEW_FPS_MAX_INDEX]);
                } else {
                    RegulaLog.d("FPS range already set to " + Arrays.toString(suitableFPSRange));
                }
            }
        }
    }

    /**
     * Formats the ranges for the log, for example "[[15000, 30000], [30000, 30000]]". Null and
     * empty lists both print as "[]".
     */
    private static String toString(Collection<int[]> arrays) {
        if (arrays == null || arrays.isEmpty()) {
            return "[]";
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append('[');
        Iterator<int[]> it = arrays.iterator();
        while (it.hasNext()) {
            buffer.append(Arrays.toString(it.next()));
            if (it.hasNext()) {
                buffer.append(", ");
            }
        }
        buffer.append(']');
        return buffer.toString();
    }

}
