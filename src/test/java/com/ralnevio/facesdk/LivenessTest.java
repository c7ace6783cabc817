/*
 * Tests the liveness capture screen against a local FaceServer, reusing FaceCaptureTest's camera,
 * launch and frame helpers. A face is held first in a small oval and then in the full-size one,
 * after which the screen asks the server. The result either goes to livenessCallback and finishes
 * the screen, or shows a result layout with retry guidance. With recording on, the attempt is
 * encoded to video through Robolectric's codec and uploaded with its session id and attempt
 * number, and its cache file is deleted afterwards. Other tests cover an encoder whose output
 * cannot be written, a dark face rejected as low quality, and a closed server.
 */
package com.ralnevio.facesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.TextView;

import com.ralnevio.common.video.Encoder;
import com.ralnevio.facesdk.configuration.LivenessConfiguration;
import com.ralnevio.facesdk.enums.LivenessBackendErrorCode;
import com.ralnevio.facesdk.enums.LivenessErrorCode;
import com.ralnevio.facesdk.enums.LivenessStatus;
import com.ralnevio.facesdk.model.results.LivenessResponse;

import faceserver.FaceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LivenessTest {
    /** The face for the first, small oval; the second oval takes FaceCaptureTest.FACE. */
    private static final int[] FAR = {270, 175, 370, 305};

    private FaceServer server;
    private final List<LivenessResponse> responses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, which tearDown closes.
        server = new FaceServer();
        FaceCaptureTest.setUpCamera();
        // the manifest's normal permission, which Android grants at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Points the SDK at the local server, so every liveness request and video upload in these
        // tests goes there.
        FaceSDK.Instance().serviceUrl = server.url();
        FaceSDK.Instance().livenessCallback = responses::add;
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static LivenessCaptureActivity open(boolean record) {
        // Goes through the permission screen with the camera granted, and the recording flag is
        // added to the resulting intent before the screen is built.
        Intent intent = FaceCaptureTest.launch(new LivenessConfiguration.Builder().setCameraId(0).build(), LivenessCaptureActivity.class, true);
        // the app records for its vendor's own service only; here the service is this machine's stand-in
        intent.putExtra("DoRecordLiveness", record);
        return FaceCaptureTest.open(LivenessCaptureActivity.class, intent);
    }

    /** Holds the face in the small oval, then in the full-size one, and waits for the server's answer. */
    private static void holdFace(LivenessCaptureActivity activity, int background, int face) throws Exception {
        // Each box is shown, held for a second and shown again, and then half a second passes
        // before the next box.
        for (int[] box : new int[][]{FAR, FaceCaptureTest.FACE}) {
            FaceCaptureTest.show(activity, background, face, box);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            FaceCaptureTest.show(activity, background, face, box);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // The server answers on another thread, so this polls until the screen finishes or the
        // result layout appears, rather than idling once.
        waitUntil(() -> activity.isFinishing() || activity.findViewById(R.id.resultLayout).isShown());
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 checks 20 ms apart, about 10 seconds in all, with the main looper idled
        // between them so posted results are handled. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Robolectric's stand-in codec has 512-byte buffers: one with room for a 640x480 frame. */
    private static int addEncoderForAFrame() {
        // A 640 by 480 NV21 frame is 460800 bytes. Both codec buffers get that size so a whole
        // frame fits, and the codec copies input straight to output.
        int frame = 640 * 480 * 3 / 2;
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(frame, frame, (in, out) -> out.put(in)));
        return frame;
    }

    @Test
    public void aFaceThatComesCloserPassesAndTheVideoIsUploaded() throws Exception {
        addEncoderForAFrame();
        ShadowBuild.setModel("Téléphone"); // the metadata's length counts bytes
        LivenessCaptureActivity activity = open(true);
        // A face at luminance 220 on a background at 60 gives a bright, well-lit frame, which the
        // server passes.
        holdFace(activity, 60, 220);

        assertEquals(1, responses.size());
        assertEquals(LivenessStatus.PASSED, responses.get(0).getLiveness());
        assertEquals(activity.sessionId, responses.get(0).getGuid());
        assertNull(responses.get(0).getException());

        // The upload arrives on the server's thread, so it is taken from a blocking queue with a
        // 10-second limit. try_id=0 matches the _0 in the cached file's name.
        FaceServer.Video video = server.videos.poll(10, TimeUnit.SECONDS);
        assertEquals("tag=liveness_default&id=" + activity.sessionId + "&try_id=0", video.query);
        assertEquals("video/mp4", video.contentType);
        assertTrue(video.data.length > 0);
        File file = new File(activity.getCacheDir(), "liveness_" + activity.sessionId + "_0.mp4");
        // The cached video, named with the session id and attempt 0, is deleted after the upload.
        // The test polls until it is gone.
        waitUntil(() -> !file.exists());
    }

    @Test
    public void aRecordingThatCannotBeWrittenStillEnds() throws Exception {
        // The output path lies in a directory that does not exist, so the file cannot be written.
        // The test requires only that the end callback is still called with some path.
        int frame = addEncoderForAFrame();
        List<String> ended = new CopyOnWriteArrayList<>();
        Encoder encoder = new Encoder(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone/video.mp4").getPath(),
                (status, path) -> ended.add(path));
        encoder.addFrame(new byte[frame], 640, 480);
        encoder.finish(1);
        waitUntil(() -> !ended.isEmpty());
    }

    @Test
    public void aFaceInTheDarkGetsRetryHintsAndRetryStartsAnotherAttempt() throws Exception {
        LivenessCaptureActivity activity = open(false);
        // A face at luminance 45 on a black background gives a dark frame. The server answers
        // LOW_QUALITY, which keeps the screen open with retry guidance instead of finishing.
        holdFace(activity, 0, 45);

        assertFalse(activity.isFinishing());
        assertEquals(LivenessBackendErrorCode.LOW_QUALITY,
                activity.livenessResponse.getException().getUnderlyingException().getErrorCode());
        TextView guidelines = activity.findViewById(R.id.guidelinesTxt);
        // The guidelines put one item per line, each after a dash. Low quality yields only the
        // environment line.
        assertEquals("- " + activity.getString(R.string.livenessRetry_text_environment) + "\n", guidelines.getText().toString());

        // Retry raises attemptCount to 1 and removes the result layout, and nothing reaches the
        // callback yet.
        activity.findViewById(R.id.retryBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.attemptCount);
        assertNull(activity.findViewById(R.id.resultLayout));
        assertTrue(responses.isEmpty());
    }

    @Test
    public void anUnreachableServerEndsTheScreenWithTheError() throws Exception {
        LivenessCaptureActivity activity = open(false);
        // Closing the server before the face is held makes the request fail. The screen reports
        // that as API_CALL_FAILED and finishes.
        server.close();
        holdFace(activity, 30, 200);

        assertTrue(activity.isFinishing());
        assertEquals(LivenessErrorCode.API_CALL_FAILED, responses.get(0).getException().getErrorCode());
    }
}
