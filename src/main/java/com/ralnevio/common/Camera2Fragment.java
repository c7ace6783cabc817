/*
 * Runs a camera preview through the Camera2 API and hands each accepted preview frame to the base
 * fragment as NV21 bytes. openCameraAndPreview starts a background HandlerThread and opens a
 * camera once the TextureView has a surface. The preview session then sends one repeating request
 * to both the TextureView and a YUV ImageReader. A single shared request builder holds all preview
 * settings (focus mode, exposure, torch, zoom crop, metering regions): setters edit it and
 * re-submit it with setRepeatingRequest, while one-shot focus triggers go out once through
 * buildCaptureSession. mCaptureCallback reads each capture result to track exposure stability,
 * focus motion and sensor values, and it ends tap-to-focus runs, while mCurrentState tells it and
 * the frame listener which branch to take. releaseCamera closes the session, device and reader,
 * resets the flags and stops the background thread.
 */
package com.ralnevio.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.TextureView;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.ralnevio.common.utils.CameraUtil;
import com.ralnevio.common.utils.RegulaLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Camera2Fragment extends RegCameraFragment {
    /**
     * Shows the preview; its SurfaceTexture is one of the two outputs of the capture session.
     */
    private TextureView mTextureView;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCameraCaptureSession;
    private CaptureRequest.Builder mPreviewRequestBuilder;
    /**
     * Receives the YUV_420_888 frames at mPreviewSize, holding at most 3 images at once;
     * updateFrameResolutionSize assigns a new instance.
     */
    private ImageReader mImageReader;

    /**
     * Camera device, session, capture and image callbacks all run on this thread, because every
     * camera call here passes this handler.
     */
    private Handler mBackgroundHandler;
    private HandlerThread mBackgroundThread;

    /**
     * Measured size of the TextureView, read after layout and passed to setupPreviewLayoutParams
     * once the camera opens.
     */
    private int originalTextureViewWidth;
    private int originalTextureViewHeight;

    /**
     * Frame gate: false while a frame is being converted or delivered, and any frame that arrives
     * meanwhile is closed and dropped, so at most one frame is in flight between the background
     * thread and HANDLER.
     */
    private boolean isReadyToNextFrame = true;

    /**
     * Keeps the last computed crop and metering regions so they can be written into a request
     * builder.
     */
    private final CameraSettings mCameraSettings = new CameraSettings();

    /**
     * Values of mCurrentState; they choose the branch mCaptureCallback takes and whether the frame
     * listener turns a frame into a Bitmap.
     */
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_WAITING_LOCK = 1;
    private static final int STATE_AUTO_FOCUS = 2;
    private static final int STATE_PICTURE_TAKEN = 3;
    private int mCurrentState;

    /**
     * Format requested from the ImageReader; frames are converted to NV21 before delivery, which
     * is why getFrameFormat reports NV21.
     */
    private static final int mPreviewFormat = ImageFormat.YUV_420_888;
    private CameraCharacteristics mCharacteristics;
    private CameraManager mCameraManager;

    /**
     * ISO of the previous capture result and how many later results repeated it; after more than
     * EXPOSURE_ATTEMPTS_CONST repeats the exposure counts as stable.
     */
    private int prevExposure;
    private int exposureCounter = 0;
    private final int EXPOSURE_ATTEMPTS_CONST = 3;

    /**
     * Sensor values from the latest preview result, with exposure time and frame duration
     * converted from nanoseconds to seconds.
     */
    private double mExposureTime;
    private double mFrameDuration;
    private int mSensorSensitivity;

    /**
     * Set by the first frame so the TextureView is made visible only once per opening;
     * releaseCamera clears it and hides the view again.
     */
    private boolean hasReceivedFrame = false;

    /**
     * Surface wrapping the TextureView's texture, kept so releaseCamera can remove it as a target
     * of the builder.
     */
    private android.view.Surface previewSurface;

    private Size mPreviewSize;

    /**
     * SurfaceTexture output sizes of the open camera, kept so updateFrameResolutionSize can choose
     * again without re-querying.
     */
    private Size[] mOutputSizes;

    /**
     * Used when openCameraAndPreview runs before the TextureView has a surface: the camera is
     * opened as soon as the surface appears.
     */
    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false tells TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

    };

    /**
     * openCamera only proceeds while mCameraDevice is null, so clearing it on disconnect or error
     * lets a later open run again.
     */
    private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            mCameraDevice = camera;
            // Session setup is asynchronous; isPreviewReady turns true only in onConfigured, after
            // this callback has returned.
            createPreviewSession();
            isCameraOpened = true;
            // This callback runs on the background thread, so the layout step and the client
            // notification are posted to HANDLER.
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    setupPreviewLayoutParams(previewParent,
                            originalTextureViewWidth, originalTextureViewHeight, mPreviewSize.getWidth(), mPreviewSize.getHeight());
                    if (mCallbacks != null) {
                        mCallbacks.onCameraOpened(isCameraOpened);
                    }
                }
            });

        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            isPreviewReady = false;
            isCameraOpened = false;
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            isPreviewReady = false;
            isCameraOpened = false;
            mCameraDevice = null;
        }
    };

    /**
     * Runs on mBackgroundHandler's thread for each image the reader produces.
     */
    private ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(final ImageReader reader) {
            RegulaLog.d("onImageAvailable");

            // Visibility is switched through HANDLER, and only on the first frame, so the preview
            // shows up once frames actually flow.
            if (!hasReceivedFrame) {
                hasReceivedFrame = true;
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mTextureView.getVisibility() == View.INVISIBLE) {
                            mTextureView.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }

            // Every acquired image is closed on each path below so the reader, limited to 3
            // images, can keep handing out buffers.
            final Image image = reader.acquireNextImage();

            if (!isReadyToNextFrame) {
                image.close();
                return;
            }

            isReadyToNextFrame = false;

            long t1 = System.currentTimeMillis();

            // Conversion reads the image planes, so it must finish before image.close releases
            // them.
            final byte[] bytes = CameraUtil.convertYUV420888ToNV21(image);

            long t = System.currentTimeMillis() - t1;

            image.close();

            // The state is read once so the decision made here and the one in the posted runnable
            // agree even if mCurrentState changes in between.
            final int state = mCurrentState;
            Bitmap bitmap = null;
            // After a still capture the frame is decoded into a Bitmap at preview size; if
            // decoding throws or yields null, the frame is dropped and the gate reopened so the
            // next frame can try.
            if (state == STATE_PICTURE_TAKEN) {
                try {
                    bitmap = CameraUtil.nv21toBitmap(bytes, getFrameWidth(), getFrameHeight());
                } catch (Exception e) {
                    RegulaLog.d(e);
                }

                if (bitmap == null) {
                    isReadyToNextFrame = true;
                    return;
                }
            }
            RegulaLog.d(String.format("onImageAvailable: Getting camera frame: %1$d ms", t));

            final Bitmap finalBitmap = bitmap;

            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (state == STATE_PICTURE_TAKEN && finalBitmap != null) {
                        onPictureTaken(finalBitmap);
                    } else {
                        // Rounds the length up past the next multiple of 4, always adding 1 to 4
                        // bytes: 460800 bytes (640x480 NV21) gives 460804, 10 bytes gives 12; the
                        // extra bytes stay zero.
                        int bufferSize = bytes.length + (4 - bytes.length % 4);
                        ByteBuffer buf = ByteBuffer.wrap(new byte[bufferSize]);
                        buf.put(bytes);
                        notifyWithFrame(buf.array());
                    }
                    // The gate reopens only after delivery on HANDLER, so frames that arrive while
                    // the consumer is busy are dropped rather than queued.
                    isReadyToNextFrame = true;
                }
            });
        }
    };

    @Override
    public int getViewResourceId() {
        return R.layout.reg_fragment_camera2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The CameraManager is fetched once and reused by openCamera and isZoomSet.
        mCameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTextureView = view.findViewById(R.id.texture);
        previewParent = view.findViewById(R.id.previewParent);


        // Posting defers the read until the view has been laid out, so the measured size reflects
        // the layout.
        mTextureView.post(new Runnable() {
            @Override
            public void run() {
                originalTextureViewHeight = mTextureView.getMeasuredHeight();
                originalTextureViewWidth = mTextureView.getMeasuredWidth();
            }
        });
    }


    @Override
    protected void openCameraAndPreview() {
        // The thread must exist first because openCamera hands mBackgroundHandler to the device
        // and the reader.
        openBackgroundThread();
        if (mTextureView.isAvailable()) {
            openCamera();
        } else {
            mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    @Override
    protected void releaseCamera() {
        // stopRepeating failures are only logged so the session is still closed afterwards.
        if (mCameraCaptureSession != null) {
            try {
                mCameraCaptureSession.stopRepeating();
            }
            catch (Exception e){
                e.printStackTrace();
            }
            mCameraCaptureSession.close();
            mCameraCaptureSession = null;
        }
        if (mPreviewRequestBuilder != null) {
            mPreviewRequestBuilder.removeTarget(previewSurface);
            mPreviewRequestBuilder.removeTarget(mImageReader.getSurface());
            mPreviewRequestBuilder = null;
            previewSurface = null;
        }
        mCharacteristics = null;
        // Closed in order session, device, reader; the background thread they post to is stopped
        // last, below.
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        removePendingContinuousFocusReset();
        mTextureView.setVisibility(View.INVISIBLE);
        isCameraOpened = false;
        takingPicture = false;
        hasReceivedFrame = false;
        // Resetting the frame gate, the first-frame flag and the exposure counters lets the next
        // openCameraAndPreview start from a clean state.
        isReadyToNextFrame = true;
        mOutputSizes = null;

        closeBackgroundThread();
        exposureCounter = 0;
        prevExposure = 0;
    }

    @Override
    protected void makePhoto(final ShutterCallback shutterCallback) {
        // The shutter notification is posted to HANDLER, while the capture itself is issued at
        // once on the calling thread.
        if (shutterCallback != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    shutterCallback.onShutter();
                }
            });
        }
        captureStillPicture();
    }

    /**
     * Does nothing unless the session, builder and characteristics exist, autofocus is available
     * and at least one area is given; STATE_AUTO_FOCUS makes mCaptureCallback watch the AF state
     * and report through internalAutoFocusCompleted.
     */
    @Override
    protected void tryAutoFocus(final List<RegCameraFragment.Area> focusAreas) {
        if (mPreviewRequestBuilder == null || mCameraCaptureSession == null || mCharacteristics == null || !isAutoFocusAvailable
                || focusAreas == null || focusAreas.size() == 0) return;

        mCurrentState = STATE_AUTO_FOCUS;

        setupFocusFlags(false);

        // Areas are mapped against the current crop region, or the whole active array when no crop
        // is set, so regions follow the zoom.
        Rect viewable = getViewableRect();

        boolean isAF, isAE;

        // AF and AE regions are built separately, each only when the camera supports at least one
        // region of that kind.
        if (mCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0) { // Check max metering regions
            isAF = true;
            mCameraSettings.afRegions = new MeteringRectangle[focusAreas.size()];

            int i = 0;
            for (Area area: focusAreas) {
                mCameraSettings.afRegions[i++] = CameraUtil.convertAreaToMeteringRectangle(viewable, area);
            }

            mCameraSettings.setAFRegions(mPreviewRequestBuilder);

        } else {
            isAF = false;
            mCameraSettings.afRegions = null;
        }

        if (mCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) > 0) { // Check max metering regions
            isAE = true;
            mCameraSettings.aeRegions = new MeteringRectangle[focusAreas.size()];

            int i = 0;
            for (Area area: focusAreas) {
                mCameraSettings.aeRegions[i++] = CameraUtil.convertAreaToMeteringRectangle(viewable, area);
            }

            mCameraSettings.setAERegions(mPreviewRequestBuilder);
        } else {
            isAE = false;
            mCameraSettings.aeRegions = null;
        }

        if (isAF || isAE) {
            setRepeatingRequest();
        }

        // The AF mode is switched to AUTO with an idle trigger, then a single capture carries
        // TRIGGER_START; the builder is reset to IDLE afterwards so later repeating requests do
        // not restart the scan.
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        setRepeatingRequest();
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
        buildCaptureSession();
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
    }

    /**
     * Frames are converted from YUV_420_888 to NV21 before delivery.
     */
    @Override
    public int getFrameFormat() {
        return ImageFormat.NV21;
    }

    @Override
    public int getFrameWidth() {
        return mPreviewSize.getWidth();
    }

    @Override
    public int getFrameHeight() {
        return mPreviewSize.getHeight();
    }

    /**
     * Pictures come from the preview stream, so their size is the frame size.
     */
    @Override
    public int getPictureWidth() {
        return getFrameWidth();
    }

    @Override
    public int getPictureHeight() {
        return getFrameHeight();
    }

    /**
     * Values come from the latest preview capture result, in seconds, and are 0 before any result
     * arrives.
     */
    @Override
    public double getSensorExposureTime() {
        return mExposureTime;
    }

    @Override
    public double getSensorFrameDuration() {
        return mFrameDuration;
    }

    @Override
    public int getSensorSensitivity() {
        return mSensorSensitivity;
    }

    @Override
    public void flashLight(boolean turnOn) {
        // A no-op unless a torch exists and the preview session is configured.
        if (!checkIfTorchAvailable() || !isPreviewReady
                || mPreviewRequestBuilder == null || mCameraCaptureSession == null)
            return;

        mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, turnOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);

        setRepeatingRequest();
    }

    @Override
    public boolean isFlashLightOn() {
        // Reports the mode last requested in the builder, not one confirmed by a capture result.
        if (mPreviewRequestBuilder == null) return false;
        Integer flashMode = mPreviewRequestBuilder.get(CaptureRequest.FLASH_MODE);
        return flashMode != null && flashMode.equals(CaptureRequest.FLASH_MODE_TORCH);
    }

    /**
     * Always false, so updateFrameResolutionSize(false) returns at once and only a request for the
     * maximum size proceeds.
     */
    @Override
    public boolean isMaxPreviewSize() {
        return false;
    }

    @Override
    public boolean isUpdateResolutionCompleted() {
        return true;
    }

    @Override
    public boolean isUpdateSettingsCompleted() {
        return true;
    }

    @Override
    public void updateFrameResolutionSize(boolean isMax) {
        if (isMax == isMaxPreviewSize()) return;
        // mPreviewSize is set before createPreviewSession because that method sizes the texture
        // buffer and the request targets from it; the new reader replaces the field before the
        // session is rebuilt.
        Size size = chooseOutputSize(mOutputSizes, isMax);
        mPreviewSize = size;
        mImageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), mPreviewFormat, 3);
        mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);
        createPreviewSession();
    }

    @Override
    public void cameraConfigLocker(boolean awbLock, boolean aeLock) {
        if (mPreviewRequestBuilder == null) return;
        // The locks take effect only when the repeating request is re-submitted below.
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, awbLock);
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, aeLock);
        setRepeatingRequest();
    }

    @Override
    public void setZoom(int newZoom) {
        // isZoomSet only writes the crop into the builder; the request is re-submitted only when
        // it accepted the index.
        if (isZoomSet(newZoom)) {
            setRepeatingRequest();
        }
    }

    @Override
    public void setExposureCompensation(int newExposure) {
        // Clamps to the camera's compensation range in steps of mExposureStep: with a range of
        // -12..12, a request of 20 becomes 12. Expects mPreviewRequestBuilder to exist, which it
        // does once the camera has opened.
        if (newExposure < mMinExposure) newExposure = mMinExposure;
        else if (newExposure > mMaxExposure) newExposure = mMaxExposure;
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, newExposure);
        setRepeatingRequest();
    }

    @Override
    public int getCurrentExposure() {
        // Reports 0 when no compensation has been set in the builder.
        if (mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION) == null) return 0;
        return mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
    }

    @Override
    public void setIso(int iso) {
        // With AE off the camera takes sensitivity and exposure time from the request; AE stays
        // off for every later request until something turns it back on.
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        mPreviewRequestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, iso);
        setRepeatingRequest();
    }

    @Override
    public void setExposureTime(long et) {
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        // SENSOR_EXPOSURE_TIME is given in nanoseconds.
        mPreviewRequestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, et);
        setRepeatingRequest();
    }

    @Override
    public void cancelAutoFocus() {
        super.cancelAutoFocus();
        // A single capture carries the CANCEL trigger, then the builder goes back to IDLE so the
        // repeating request does not keep cancelling.
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
        buildCaptureSession();
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);

        mCurrentState = STATE_PREVIEW;
        setRepeatingRequest();
        setupFocusFlags(true);
    }

    @Override
    public void continuousFocusReset() {
        cancelAutoFocus();
        // tryAutoFocus left the AF mode at AUTO; this returns the repeating request to
        // continuous-picture focus.
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        setRepeatingRequest();
    }

    @Override
    public void closeCamera() {
        super.closeCamera();
        View view = getView();
        if (view != null) {
            // After the base close the mask view is shown, if the fragment still has a view.
            View maskView = view.findViewById(R.id.backgroundMaskView);
            if (maskView != null) {
                maskView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void openCamera() {
        // Without an open device, a context and the camera permission, nothing happens and no
        // callback is made.
        if (mCameraDevice == null && getContext() != null &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
            CameraCharacteristics characteristics = null;
            try {
                // -1 means no camera chosen yet: pick the first back-facing one
                if (mCameraId == -1) {
                    for (String cameraId : mCameraManager.getCameraIdList()) {
                        characteristics = mCameraManager.getCameraCharacteristics(cameraId);

                        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);

                        if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                            mCameraId = Integer.parseInt(cameraId);
                            break;
                        }
                    }
                } else {
                    characteristics = mCameraManager.getCameraCharacteristics("" + mCameraId);
                }

                // cameraFacing becomes 1 for a front lens and 0 for any other facing.
                cameraOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                cameraFacing = (characteristics.get(CameraCharacteristics.LENS_FACING) != CameraCharacteristics.LENS_FACING_FRONT ? 0 : 1);

                RegulaLog.d("Hardware level (full == 1, legacy == 2, limited == 0): " + characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL).intValue());

                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // The same size list serves the texture and the reader, so both streams use one
                // size.
                mOutputSizes = map.getOutputSizes(SurfaceTexture.class);

                mPreviewSize = chooseOutputSize(mOutputSizes, false);

                RegulaLog.d("Chosen size: " + mPreviewSize.getWidth() + "*" + mPreviewSize.getHeight());

                // The reader matches the preview size so delivered frames have the size
                // getFrameWidth and getFrameHeight report.
                mImageReader = ImageReader.newInstance(mPreviewSize.getWidth(), mPreviewSize.getHeight(), mPreviewFormat, 3);
                mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);

                // Features and characteristics are stored before the asynchronous open so they are
                // in place when mStateCallback runs.
                initCameraFeatures(characteristics);
                mCharacteristics = characteristics;

                mCameraManager.openCamera(mCameraId + "", mStateCallback, mBackgroundHandler);
            } catch (Exception e) {
                RegulaLog.e(e);
                // Failures are reported directly on the calling thread, not through HANDLER.
                if (mCallbacks != null) {
                    mCallbacks.onCameraOpened(false);
                }
            }
        }
    }

    /**
     * Reads torch and autofocus support, builds the zoom ladder and reads the exposure range and
     * view angles from the characteristics.
     */
    private void initCameraFeatures(CameraCharacteristics cameraCharacteristics) {
        Boolean available = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        isTorchAvailable = available == null ? false : available;

        Integer autoFocusMaxRegions = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        isAutoFocusAvailable = autoFocusMaxRegions != null && autoFocusMaxRegions >= 1;

        float maxZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        isZoomSupported = maxZoom > 0.f;

        if (isZoomSupported) {
            // Builds a geometric zoom ladder in percent with 20 steps per doubling: for maxZoom 4,
            // n_steps is 40 and each step multiplies by about 1.035, giving 100, 103, 107, and so
            // on, ending at 400, 41 entries with mMaxZoom 40. For maxZoom 1 n_steps is 0, the loop
            // does not run and the ladder is 100, 100.
            int n_steps = (int)(Math.log(1e-11 + maxZoom) * 20 / Math.log(2.0));
            double scale_factor = Math.pow(maxZoom, 1.0 / n_steps);

            RegulaLog.d("n_steps: " + n_steps);
            RegulaLog.d("scale_factor: " + scale_factor);

            mZoomRatios = new ArrayList<>();

            mZoomRatios.add(100); // 1.0
            double zoom = 1;
            for (int i = 0; i < (n_steps - 1); i++) {
                zoom *= scale_factor;
                mZoomRatios.add((int)(zoom * 100.0));
            }

            mZoomRatios.add((int)(maxZoom * 100));

            mMaxZoom = mZoomRatios.size() - 1;
        }

        // The compensation range is in steps of mExposureStep, not in EV.
        Range exposureRange = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        mMinExposure = (Integer)exposureRange.getLower();
        mMaxExposure = (Integer)exposureRange.getUpper();
        mExposureStep = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();

        float[] mfl = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        if (mfl != null && mfl.length > 0) {
            SizeF physicalSize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            if (physicalSize != null) {
                // View angle is 2 * atan(size / (2 * focal length)) for the first focal length: a
                // sensor 6.4 mm wide with a 4.0 mm focal length gives 2 * atan(0.8), about 77.3
                // degrees.
                float h = physicalSize.getWidth();
                float v = physicalSize.getHeight();
                float h_angle = (float) (2.0 * Math.atan(h / (2.0f * mfl[0])));
                float v_angle = (float) (2.0 * Math.atan(v / (2.0f * mfl[0])));
                mHorizontalViewAngle = (float) Math.toDegrees(h_angle);
                mVerticalViewAngle = (float) Math.toDegrees(v_angle);
            }

            mFocalLength = mfl[0];
        }
    }

    private void createPreviewSession() {
        try {
            SurfaceTexture previewTexture = mTextureView.getSurfaceTexture();
            // The texture buffer gets the reader's size so both outputs carry frames of the same
            // size.
            previewTexture.setDefaultBufferSize(mPreviewSize.getWidth(),
                    mPreviewSize.getHeight());
            previewSurface = new android.view.Surface(previewTexture);
            mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewRequestBuilder.addTarget(previewSurface);
            mPreviewRequestBuilder.addTarget(mImageReader.getSurface());

            // Continuous-picture focus is set unless the camera id is 2 and isWP7Device returns
            // true; that case gets a fixed ISO and exposure time in onConfigured instead.
            if (mCameraId != 2 || !CameraUtil.isWP7Device()) {
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            }

            mCameraDevice.createCaptureSession(Arrays.asList(previewSurface, mImageReader.getSurface()),
                new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(CameraCaptureSession session) {
                        // The device may have been closed while the session was being configured;
                        // then the session is not used.
                        if (mCameraDevice == null) {
                            return;
                        }

                        // The default zoom crop is written into the builder before the first
                        // repeating request so the preview starts at that zoom.
                        isZoomSet(getDefaultZoom());

                        mCameraCaptureSession = session;
                        setRepeatingRequest();

                        if (mCameraId == 2 && CameraUtil.isWP7Device()) {
                            setIso(120);
                            setExposureTime(10000000);
                        }

                        mCurrentState = STATE_PREVIEW;
                        isPreviewReady = true;
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession session) {
                        isPreviewReady = false;
                    }
                }, mBackgroundHandler);
        } catch (Exception e) {
            RegulaLog.e(e);
        }
    }

    /**
     * Stops the preview and sends one still-capture request that targets only the reader, then
     * restarts the preview at once; onCaptureCompleted stops the preview again and sets
     * STATE_PICTURE_TAKEN, so the frame listener turns later reader frames into a Bitmap for
     * onPictureTaken.
     */
    private void captureStillPicture() {
        if (mCameraDevice == null) {
            return;
        }

        try {
            mCameraCaptureSession.stopRepeating();

            final CaptureRequest.Builder captureBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(mImageReader.getSurface());

            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, getCameraOrientation());

            CameraCaptureSession.CaptureCallback CaptureCallback = new CameraCaptureSession.CaptureCallback() {

                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                               TotalCaptureResult result) {
                    try {
                        mCurrentState = STATE_PICTURE_TAKEN;
                        mCameraCaptureSession.stopRepeating();
                    } catch (CameraAccessException e) {
                        RegulaLog.e(e);
                    }
                }

            };

            mCameraCaptureSession.capture(captureBuilder.build(), CaptureCallback, mBackgroundHandler);

            setRepeatingRequest();

        } catch (CameraAccessException e) {
            RegulaLog.e(e);
        }
    }

    /**
     * Orders sizes by pixel count; the products are computed in long so large sizes cannot
     * overflow int, and signum maps the difference to -1, 0 or 1.
     */
    private static class CompareSizesByArea implements Comparator<Size> {

        @Override
        public int compare(Size lhs, Size rhs) {
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                    (long) rhs.getWidth() * rhs.getHeight());
        }

    }

    /**
     * Considers only sizes whose float aspect ratio equals previewWidth/previewHeight. Unless
     * useMaxSize is set, an exact match is returned at once. Otherwise the first matching size is
     * kept and later matches are handled by previewSizeType: 2 keeps the smaller, 1 the larger, 3
     * returns the first later one at least the preview size, 4 returns the previous match when
     * this one is at least and the previous at most the preview size. With no match, choices[0] is
     * returned.
     */
    private Size chooseOutputSize(Size[] choices, boolean useMaxSize) {
        RegulaLog.d("Getting best suitable size for video frames");
        Size result = null;
        Size lastValid = null;
        float preferredRatio = (float) previewWidth / previewHeight;
        RegulaLog.d("List of available sizes: ");

        for (Size size: choices) {
            float currentRatio = (float) size.getWidth() / size.getHeight();
            RegulaLog.d("" + size.getWidth() + "*" + size.getHeight());

            // Example with preview 1280x720: from 1920x1080, 1280x720, 640x480, useMaxSize false
            // returns 1280x720; useMaxSize true with type 1 keeps 1920x1080, with type 2 ends at
            // 1280x720.
            if (preferredRatio == currentRatio) {
                if (!useMaxSize) {
                    if (size.getWidth() == previewWidth && size.getHeight() == previewHeight) {
                        result = size;
                        break;
                    }
                }

                if (result == null) {
                    result = size;
                } else {
                    switch (previewSizeType) {
                        case 2: {
                            if (size.getHeight() <= result.getHeight() && size.getWidth() <= result.getWidth())
                                result = size;
                            break;
                        }

                        case 1: {
                            if (size.getHeight() >= result.getHeight() && size.getWidth() >= result.getWidth())
                                result = size;
                            break;
                        }

                        case 3: {
                            if (size.getWidth() >= previewWidth && size.getHeight() >= previewHeight) {
                                result = size;
                                return result;
                            }
                            break;
                        }

                        case 4: {
                            if (size.getWidth() >= previewWidth && size.getHeight() >= previewHeight
                                    && lastValid.getWidth() <= previewWidth && lastValid.getHeight() <= previewHeight) {
                                result = lastValid;
                                return result;
                            }
                        }
                    }
                }

                // lastValid tracks the previous size with the preferred ratio, which case 4 falls
                // back to.
                lastValid = size;
            }
        }

        if (result == null) {
            result = choices[0];
        }

        return result;
    }

    /**
     * Sends the AF START trigger once; mCaptureCallback takes no action while in
     * STATE_WAITING_LOCK.
     */
    private void lockFocus() {
        if (mPreviewRequestBuilder == null || mCameraCaptureSession == null) return;
        mCurrentState = STATE_WAITING_LOCK;
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
        buildCaptureSession();
    }

    /**
     * Sends the AF CANCEL trigger once and returns to preview handling.
     */
    private void unlockFocus() {
        if (mPreviewRequestBuilder == null || mCameraCaptureSession == null) return;
        mCurrentState = STATE_PREVIEW;
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
        buildCaptureSession();
    }

    /**
     * Sends the builder's current contents as one capture, used for one-shot AF triggers; results
     * still reach mCaptureCallback. Does nothing before the session is configured.
     */
    private void buildCaptureSession() {
        if (mPreviewRequestBuilder == null || mCameraCaptureSession == null) return;

        try {
            mCameraCaptureSession.capture(mPreviewRequestBuilder.build(), mCaptureCallback,
                    mBackgroundHandler);
        } catch (CameraAccessException e) {
            RegulaLog.e(e);
        }
    }

    /**
     * Replaces the repeating request with the builder's current contents; builder changes reach
     * the camera only through this or a single capture. Does nothing before the session is
     * configured.
     */
    private void setRepeatingRequest() {
        if (mCameraCaptureSession == null || mPreviewRequestBuilder == null) return;

        try {
            mCameraCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mCaptureCallback,
                    mBackgroundHandler);
        } catch (CameraAccessException e) {
            RegulaLog.e(e);
        }
    }

    /**
     * Runs on the background thread for each completed repeating or single preview capture.
     */
    private CameraCaptureSession.CaptureCallback mCaptureCallback
            = new CameraCaptureSession.CaptureCallback() {

        // Last AF state that differed from the one before it, so a state reported repeatedly
        // completes a focus run only once.
        private int lastAfState = -1;

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                       TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);

            Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
            Long exposure_time = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
            StringBuilder stringBuilder = new StringBuilder();
            if (iso != null) stringBuilder.append("iso: " + iso);
            if (exposure_time != null)
                stringBuilder.append(" | exposure time: " + CameraUtil.getExposureTimeString(exposure_time));
            if (afState != null) stringBuilder.append(" | af: " + afState);
            RegulaLog.d(stringBuilder.toString());

            // Exposure counts as stable after five consecutive results with the same ISO: the
            // first stores it with counter 0, the next three raise the counter to 3, the fifth
            // makes it 4 > 3. Any change, or a missing ISO, resets it.
            if (iso != null && iso == prevExposure) {
                exposureCounter++;
                if (exposureCounter > EXPOSURE_ATTEMPTS_CONST) {
                    isExposureStable = true;
                    RegulaLog.d("exposure completed");
                }
                prevExposure = iso;
            } else {
                prevExposure = iso != null ? iso : 0;
                exposureCounter = 0;
                isExposureStable = false;
            }


            // Outside a tap-to-focus run, isFocusMoving follows continuous AF scans.
            if (mCurrentState != STATE_AUTO_FOCUS) {
                isFocusMoving = (afState != null && (afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN
                        || afState == CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN));
                if (isFocusMoving) {
                    RegulaLog.d("Camera is focusing");
                }
            }

            switch (mCurrentState) {
                case STATE_PREVIEW: {
                    List<CaptureResult.Key<?>> keys = result.getKeys();
                    if (keys.contains(CaptureResult.SENSOR_EXPOSURE_TIME) && result.get(CaptureResult.SENSOR_EXPOSURE_TIME) != null) {
                        synchronized (lock) {
                            // Nanoseconds to seconds: 33333333 ns becomes about 0.0333 s; writes
                            // happen under the base class lock.
                            mExposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME) / 1E9;
                            RegulaLog.d("mExposureTime: " + mExposureTime);
                        }

                    }

                    if (keys.contains(CaptureResult.SENSOR_FRAME_DURATION) && result.get(CaptureResult.SENSOR_FRAME_DURATION) != null) {
                        synchronized (lock) {
                            mFrameDuration = result.get(CaptureResult.SENSOR_FRAME_DURATION) / 1E9;
                            RegulaLog.d("mFrameDuration: " + mFrameDuration);
                        }
                    }

                    if (keys.contains(CaptureResult.SENSOR_SENSITIVITY)) {
                        Object sensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY);
                        if (sensitivity != null) {
                            synchronized (lock) {
                                mSensorSensitivity = (Integer)sensitivity;
                                RegulaLog.d("mSensorSensitivity: " + mSensorSensitivity);
                            }

                        }
                    }


                    break;
                }
                case STATE_WAITING_LOCK: {
                    break;
                }
                case STATE_AUTO_FOCUS: {
                    // Passive scans are ignored while waiting for the triggered run to finish.
                    if (afState != null && afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN) {
                        break;
                    }

                    // A camera that reports no AF state is treated as focused; otherwise the run
                    // ends on the first change into NOT_FOCUSED_LOCKED, PASSIVE_FOCUSED or
                    // FOCUSED_LOCKED, and fails only for NOT_FOCUSED_LOCKED.
                    if (afState == null) {
                        internalAutoFocusCompleted(true);
                    } else if (afState != lastAfState && (afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
                            || afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED
                            || afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED)) {

                        boolean success = afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                                || afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED;

                        internalAutoFocusCompleted(success);
                    }
                }
            }


            // Updated after the switch so the switch compares against the state from earlier
            // results.
            if (afState != null && afState != lastAfState) {
                lastAfState = afState;
            }
        }
    };

    /**
     * The state is reset at once on the calling thread so later results do not end the run again,
     * while the notification itself is posted to HANDLER.
     */
    protected void internalAutoFocusCompleted(final boolean success) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                autoFocusCompleted(success);
            }
        });
        mCurrentState = STATE_PREVIEW;
    }

    private void openBackgroundThread() {
        // The thread is started before its looper is passed to the handler.
        mBackgroundThread = new HandlerThread("camera_background_thread");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    private void closeBackgroundThread() {
        if (mBackgroundHandler != null) {
            // quitSafely lets messages that are already due still run; the references are dropped
            // so the next openBackgroundThread creates a new thread.
            mBackgroundThread.quitSafely();

            mBackgroundThread = null;
            mBackgroundHandler = null;
        }
    }

    /**
     * Rejects an empty ladder, a missing builder or an index past the ladder, then re-reads the
     * characteristics and writes a centered crop into the builder without submitting it.
     */
    private boolean isZoomSet(int zoomRatio) {

        if (mZoomRatios.size() == 0) {
            RegulaLog.d("Zoom not supported");
            return false;
        }

        if (mPreviewRequestBuilder == null) {
            return false;
        }

        if (zoomRatio >= mZoomRatios.size()) {
            RegulaLog.e("invalid zoom value" + zoomRatio);
            return false;
        }

        try {
            mCharacteristics = mCameraManager.getCameraCharacteristics(String.valueOf(mCameraId));
        } catch (CameraAccessException e) {
            RegulaLog.e("Could not get camera characteristics: " + e.getMessage());
            return false;
        }

        float zoom = ((float)mZoomRatios.get(zoomRatio)/100);

        Rect sensorInfoRect = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

        if (sensorInfoRect == null) return false;

        // With a 4000x3000 active array and ladder entry 200 (zoom 2.0): center 2000,1500, half
        // sizes 1000 and 750, crop 1000,750 to 3000,2250.
        int centerX = sensorInfoRect.width() / 2;
        int centerY = sensorInfoRect.height() / 2;
        int hwidth = (int) (sensorInfoRect.width() / (2.0 * zoom));
        int hheight = (int) (sensorInfoRect.height() / (2.0 * zoom));

        int left = centerX - hwidth;
        int right = centerX + hwidth;
        int top = centerY - hheight;
        int bottom = centerY + hheight;

        RegulaLog.d("Zoom: " + zoom + " hwidth: " + hwidth + " hheight: " + hheight +
                " sensor_rect left: " + sensorInfoRect.left +
                " sensor_rect top: " + sensorInfoRect.top +
                " sensor_rect right: " + sensorInfoRect.right +
                " sensor_rect bottom: " + sensorInfoRect.bottom +
                " left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom
        );

        mCameraSettings.scalarCropRegion = new Rect(left, top, right, bottom);
        mCameraSettings.setCropRegion(mPreviewRequestBuilder);

        mCurrentZoomValue = zoomRatio;
        return true;
    }

    /**
     * Returns the current crop region, or the active array moved to the origin: an array at
     * 8,8,4008,3008 becomes 0,0,4000,3000.
     */
    private Rect getViewableRect() {
        Rect rect = null;
        if (mPreviewRequestBuilder != null) rect = mPreviewRequestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
        if (rect == null) {
            rect = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            rect.right -= rect.left;
            rect.left = 0;
            rect.bottom -= rect.top;
            rect.top = 0;
        }

        return rect;
    }

    /**
     * A non-static inner class, so its setters read the outer mCharacteristics. Each setter writes
     * to the builder only when its value is present and, for regions, when the camera supports at
     * least one region of that kind.
     */
    private class CameraSettings {
        private MeteringRectangle[] afRegions;
        private MeteringRectangle[] aeRegions;
        private Rect scalarCropRegion;

        private void setCropRegion(CaptureRequest.Builder builder) {
            if (scalarCropRegion != null) {
                builder.set(CaptureRequest.SCALER_CROP_REGION, scalarCropRegion);
            }
        }

        private void setAFRegions(CaptureRequest.Builder builder) {
            if (afRegions != null &&
                    mCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0) {
                builder.set(CaptureRequest.CONTROL_AF_REGIONS, afRegions);
            }
        }

        private void setAERegions(CaptureRequest.Builder builder) {
            if (aeRegions != null &&
                    mCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) > 0) {
                builder.set(CaptureRequest.CONTROL_AE_REGIONS, aeRegions);
            }
        }
    }

}
