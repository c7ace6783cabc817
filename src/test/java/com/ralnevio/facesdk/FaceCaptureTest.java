/*
 * Tests the face capture flow from launch to result on Robolectric's camera. Launching asks for
 * the camera permission through CameraPermissionsActivity, and the capture screen then opens on
 * camera 0. Synthetic NV21 frames with brighter rectangles drive detection, the hints and the
 * capture. A frame is fed through the camera's preview callback, after which the test waits for
 * the detection executor and advances the main looper by 300 ms. The static helpers setUpCamera,
 * launch, open, show and FACE are shared with the liveness tests. Captured results reach the
 * responses list through the SDK's captureCallback.
 */
package com.ralnevio.facesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ralnevio.common.CameraFragment;
import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.facesdk.configuration.CameraConfiguration;
import com.ralnevio.facesdk.configuration.FaceCaptureConfiguration;
import com.ralnevio.facesdk.model.results.FaceCaptureResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceCaptureTest {
    /**
     * Filled by the SDK's capture callback. It stays empty until a face has been held long enough
     * to be captured.
     */
    private final List<FaceCaptureResponse> responses = new ArrayList<>();

    @Before
    public void setUp() {
        setUpCamera();
        FaceSDK.Instance().captureCallback = responses::add;
    }

    public static void setUpCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers one back-facing camera with id 0, the id that every configuration in these
        // tests asks for.
        ShadowCamera.addCameraInfo(0, back);
        // what the shadow camera doesn't report but every camera does
        Camera.Parameters parameters = Camera.open(0).getParameters();
        parameters.set("horizontal-view-angle", "60");
        parameters.set("vertical-view-angle", "47");
        parameters.set("focal-length", "4.2");
    }

    /** Launches the capture as the app does; the user answers the camera permission request. */
    public static Intent launch(CameraConfiguration configuration, Class<?> screen, boolean grant) {
        // The SDK starts the permission screen from the application, and that started intent is
        // then used to build CameraPermissionsActivity here.
        Application app = RuntimeEnvironment.getApplication();
        FaceSDK.Instance().launchCamera(app, configuration, screen);
        CameraPermissionsActivity permissions = Robolectric.buildActivity(CameraPermissionsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(permissions).getNextStartedActivity(); // the system's permission dialog
        // Only a granted answer updates the permission state, so anything the result handler
        // checks matches the answer given.
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // The permission screen finishes in both cases. After a denial it starts nothing, so the
        // returned intent is null, as the first test checks.
        assertTrue(permissions.isFinishing());
        return shadowOf(permissions).getNextStartedActivity();
    }

    /**
     * The default launch: a face capture on camera 0 that opens FaceDetectionActivity.
     */
    private static Intent launch(boolean grant) {
        return launch(new FaceCaptureConfiguration.Builder().setCameraId(0).build(), FaceDetectionActivity.class, grant);
    }

    private static FaceDetectionActivity openCaptureScreen() {
        return open(FaceDetectionActivity.class, launch(true));
    }

    /**
     * Builds the screen, then calls every surface callback of the preview with a holder and a 320
     * by 470 size so the camera preview can start.
     */
    public static <T extends FaceDetectionActivity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // the platform hands the preview its surface
        SurfaceView preview = activity.findViewById(com.ralnevio.common.R.id.cameraSurfaceView);
        Surface surface = new Surface();
        // The proxy implements SurfaceHolder with a single real answer: getSurface returns the new
        // Surface, and every other method returns null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(FaceCaptureTest.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("getSurface") ? surface : null);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.OPAQUE, 320, 470);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void show(FaceDetectionActivity activity, int[]... boxes) throws Exception {
        show(activity, 30, 200, boxes);
    }

    /** The camera sees a 640x480 picture with boxes {left, top, right, bottom} of another luminance; detection and the UI run. */
    public static void show(FaceDetectionActivity activity, int background, int face, int[]... boxes) throws Exception {
        // NV21 holds a full-size luminance plane followed by interleaved chroma at a quarter of
        // the size, so a 640x480 frame takes 640*480*3/2 = 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, 0, 640 * 480, (byte) background);
        // Chroma set to 128 is neutral, so the frame carries grey levels only.
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        for (int[] box : boxes) {
            // Each box row y fills bytes y*640+left up to y*640+right. For FACE that covers rows
            // 120 to 359 and columns 230 to 409.
            for (int y = box[1]; y < box[3]; y++) Arrays.fill(nv21, y * 640 + box[0], y * 640 + box[2], (byte) face);
        }
        // The camera the screen opened is read from the fragment's private mCamera field.
        Camera camera = ReflectionHelpers.getField(activity.cameraFragment, "mCamera");
        shadowOf(camera).invokePreviewCallback(nv21);
        // Waiting on an empty task submitted after the frame lets the detection work queued ahead
        // of it run first.
        activity.detectionExecutor.submit(() -> { }).get();
        // The 300 ms of main-looper time lets the detection result reach the UI. Hold and fade
        // waits in the tests come on top of this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String hint(FaceDetectionActivity activity) {
        return activity.uiFragment.notificationTextView.getText().toString();
    }

    /**
     * A 180 by 240 box centred on the frame at x 320, y 240, which the tests treat as a face that
     * fits the oval.
     */
    public static final int[] FACE = {230, 120, 410, 360};

    @Test
    public void launchAsksForTheCameraThenOpensTheCaptureScreenOnTheCamera() throws Exception {
        // With the permission denied, no capture screen is started.
        assertNull(launch(false));

        FaceDetectionActivity activity = openCaptureScreen();
        assertEquals(0, activity.configuration.getCameraId());
        assertTrue(activity.cameraFragment instanceof CameraFragment);
        Camera camera = ReflectionHelpers.getField(activity.cameraFragment, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        show(activity, FACE);
        assertEquals(640, activity.frameWidth);
        assertEquals(480, activity.frameHeight);

        // the largest picture size of the frame's shape (320x240, 640x480, 800x600)
        activity.cameraFragment.updateFrameResolutionSize(true);
        assertEquals(800, activity.cameraFragment.getPictureWidth());
        // custom colours are the theme's
        activity.faceAreaView.useCustomColors = true;
        activity.faceAreaView.whiteBackgroundColor = Color.BLUE;
        activity.faceAreaView.setLightState(true);
        assertEquals(Color.BLUE, activity.faceAreaView.overlayView.backgroundPaint.getColor());
    }

    @Test
    public void hintsGuideTheFaceIntoTheOvalAndAHeldFaceIsCaptured() throws Exception {
        FaceDetectionActivity activity = openCaptureScreen();
        // A 90 by 120 box in the centre is too small, so the hint asks the user to move closer.
        show(activity, new int[]{275, 180, 365, 300});
        assertEquals(activity.getString(R.string.hint_moveCloser), hint(activity));
        // A 300 by 400 box is too large, so the hint asks the user to move away.
        show(activity, new int[]{170, 40, 470, 440});
        assertEquals(activity.getString(R.string.hint_moveAway), hint(activity));
        // The centred face plus a small extra box at its right edge gives the look-straight hint.
        show(activity, FACE, new int[]{410, 120, 470, 140});
        assertEquals(activity.getString(R.string.hint_lookStraight), hint(activity));
        // A box the size of FACE shifted 100 pixels to the right lies off the oval, so the hint
        // asks the user to fit the face.
        show(activity, new int[]{330, 120, 510, 360});
        assertEquals(activity.getString(R.string.hint_fit), hint(activity));
        // A centred face asks the user to stay still and switches the oval's border to the active
        // colour.
        show(activity, FACE);
        assertEquals(activity.getString(R.string.hint_stayStill), hint(activity));
        assertEquals(activity.getColor(R.color.facesdk_overlay_border_active), activity.faceAreaView.overlayView.borderPaint.getColor());

        // losing the face starts the hold time again
        show(activity);
        // An empty frame followed by a second of waiting resets the hold, so the face shown next
        // has not been held yet and no response comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        show(activity, FACE);
        assertTrue(responses.isEmpty());
        // the hint faded out meanwhile; the same hint shows again
        assertEquals(View.VISIBLE, activity.uiFragment.notificationTextView.getVisibility());

        // Another second with the face in place, then one more frame, completes the hold. One
        // response arrives and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        show(activity, FACE);
        assertEquals(1, responses.size());
        Bitmap face = responses.get(0).getImage().getBitmap();
        assertEquals(640, face.getWidth());
        assertEquals(480, face.getHeight());
        // The capture keeps the whole 640x480 frame. The centre pixel lies inside FACE and is
        // brighter than a background corner pixel, which shows the frame's luminance reached the
        // bitmap.
        assertTrue(Color.green(face.getPixel(320, 240)) > Color.green(face.getPixel(5, 5)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeCameraFinishesTheCaptureScreen() {
        FaceDetectionActivity activity = openCaptureScreen();
        // Closing the camera through the SDK finishes the open screen once the main looper runs.
        FaceSDK.Instance().closeCamera(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
