/*
 * Runs face matching end to end, both against a local FaceServer and through the on-device
 * service. It then checks how RemoteMatchFacesExecutor and MatchFacesResponseParser turn HTTP
 * statuses, bodies and per-pair errors into MatchFacesErrorCode values. Each test gets its own
 * server from startServer, which stopServer closes again, and the app holds the internet
 * permission unless a test denies it. The match helper waits on the main looper for the service's
 * callback, so both services are driven the same way and must answer exactly once.
 */
package com.ralnevio.facesdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.facematch.ApiException;
import app.facematch.ApiResult;
import app.facematch.MatchFacesResponseParser;

import com.ralnevio.facesdk.enums.ImageType;
import com.ralnevio.facesdk.enums.MatchFacesErrorCode;
import com.ralnevio.facesdk.model.MatchFacesImage;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesComparedFacesPair;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponse;
import com.ralnevio.facesdk.request.MatchFacesRequest;

import faceserver.FaceServer;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceMatchingTest {
    private FaceServer server;

    @Before
    public void startServer() throws Exception {
        server = new FaceServer();
        // the manifest's normal permission, which Android grants at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** A grey face with dark eyes and mouth on a white picture; eyeGap moves the eyes apart. */
    static Bitmap face(int eyeGap) {
        // Draws on a 120 by 160 picture: a grey oval from 20,20 to 100,140, two eyes of radius 7
        // at height 65, and a mouth bar from x 45 to 75. With eyeGap 18 the eyes sit at x 42 and
        // 78; with 8 they sit at 52 and 68, which the services must see as a different face.
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        canvas.drawOval(20, 20, 100, 140, paint);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(60 - eyeGap, 65, 7, paint);
        canvas.drawCircle(60 + eyeGap, 65, 7, paint);
        canvas.drawRect(45, 110, 75, 116, paint);
        return bitmap;
    }

    /**
     * A white picture with nothing drawn, used as the image in which no face should be found.
     */
    static Bitmap blank() {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /**
     * Starts the call with a callback that collects answers. It then keeps running the main
     * looper's queued work for up to 20 seconds until an answer appears, since the result is
     * posted back to the main looper.
     */
    static MatchFacesResponse match(FaceServiceBase service, MatchFacesRequest request) {
        List<MatchFacesResponse> answers = new ArrayList<>();
        service.matchFaces(request, answers::add);
        long end = System.currentTimeMillis() + 20000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // More than one answer would mean the callback fired twice; none means the 20 seconds ran
        // out.
        assertEquals("one answer on the caller's looper", 1, answers.size());
        return answers.get(0);
    }

    /**
     * Images 0 and 1 are the same drawn face, once as live and once as printed; image 2 has the
     * narrower eyes and image 3 is blank.
     */
    static MatchFacesRequest request() {
        return new MatchFacesRequest(Arrays.asList(
                new MatchFacesImage(face(18), ImageType.LIVE),
                new MatchFacesImage(face(18), ImageType.PRINTED),
                new MatchFacesImage(face(8), ImageType.LIVE),
                new MatchFacesImage(blank(), ImageType.LIVE)));
    }

    static void assertMatched(MatchFacesResponse response) {
        assertNull(response.getException());
        assertEquals(4, response.getDetections().size());
        assertEquals(1, response.getDetections().get(0).getFaces().size());
        // The blank image at index 3 yields a detection carrying FACE_NOT_DETECTED instead of
        // faces.
        assertEquals(MatchFacesErrorCode.FACE_NOT_DETECTED, response.getDetections().get(3).getException().getErrorCode());
        List<MatchFacesComparedFacesPair> pairs = response.getResults();
        // Only images 0 to 2 hold a face, so pairing each of them with each other gives three
        // results, the first being images 0 and 1.
        assertEquals(3, pairs.size());
        assertEquals(0, pairs.get(0).getFirst().getImageIndex());
        assertEquals(1, pairs.get(0).getSecond().getImageIndex());
        assertTrue("the same face", pairs.get(0).getSimilarity() > 0.99);
        assertTrue("another face", pairs.get(1).getSimilarity() < 0.9);
    }

    @Test
    public void comparesFacesThroughTheFaceServer() {
        assertMatched(match(new RemoteFaceService(server.url(), false), request()));
    }

    @Test
    public void comparesFacesThroughTheNativeCore() {
        assertMatched(match(new NativeFaceService(RuntimeEnvironment.getApplication()), request()));
    }

    @Test
    public void interceptorSeesEachRequestBeforeItIsSent() {
        List<HttpURLConnection> seen = new ArrayList<>();
        RemoteFaceService service = new RemoteFaceService(server.url(), false);
        // The interceptor is a field set after construction; it receives each connection before it
        // is sent and may add headers to it.
        service.interceptorListener = connection -> {
            connection.setRequestProperty("Authorization", "Bearer token");
            seen.add(connection);
        };
        assertNull(match(service, request()).getException());
        assertEquals(1, seen.size());
        // One matchFaces call makes exactly one connection, to the server's /api/match path.
        assertEquals(server.url() + "/api/match", seen.get(0).getURL().toString());
    }

    @Test
    public void withoutInternetPermissionTheCallFails() {
        // With the permission denied, the remote service still answers through the callback, with
        // API_CALL_FAILED rather than a thrown exception.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        MatchFacesResponse response = match(new RemoteFaceService(server.url(), false), request());
        assertEquals(MatchFacesErrorCode.API_CALL_FAILED, response.getException().getErrorCode());
    }

    @Test
    public void serverErrorsAndBadBodiesBecomeMatchFacesErrors() {
        RemoteMatchFacesExecutor executor = new RemoteMatchFacesExecutor(
                new RemoteMatchFacesExecutor.RemoteMatchFacesOptions(server.url(), false));
        MatchFacesRequest request = request();

        // Even though the body carries code 200, the 400 status gives an exception with code 2,
        // which the parser maps to NO_LICENSE.
        ApiException noLicense = executor.parseResponse(400, "{\"code\":200,\"results\":[]}");
        assertEquals(2, noLicense.code);
        assertEquals(MatchFacesErrorCode.NO_LICENSE, MatchFacesResponseParser.parseResponse(request,
                new ApiResult("{\"code\":200}", noLicense)).getException().getErrorCode());

        // A 200 status with a body that is not JSON gives code 1, which the parser maps to
        // API_CALL_FAILED.
        ApiException unparsable = executor.parseResponse(200, "<html>");
        assertEquals(1, unparsable.code);
        assertEquals(MatchFacesErrorCode.API_CALL_FAILED, MatchFacesResponseParser.parseResponse(request,
                new ApiResult("<html>", unparsable)).getException().getErrorCode());

        // A 200 body without a code field gives 7, and a 500 status with an empty object gives 4.
        assertEquals(7, executor.parseResponse(200, "{\"results\":[]}").code);
        assertEquals(4, executor.parseResponse(500, "{}").code);

        // a pair the server could not compare has no similarity or score, and is not matched
        MatchFacesResponse failed = MatchFacesResponseParser.parseResponse(request, new ApiResult(
                "{\"code\":0,\"results\":[{\"firstIndex\":0,\"firstFaceIndex\":0,\"secondIndex\":1,\"secondFaceIndex\":0,\"errorCode\":4}]}", null));
        MatchFacesComparedFacesPair pair = failed.getResults().get(0);
        assertNull(pair.getSimilarity());
        assertNull(pair.getScore());
        assertEquals(MatchFacesErrorCode.FACE_ALIGNER_FAILED, pair.getException().getErrorCode());
        assertEquals(Arrays.asList(pair), failed.thresholdSplit.getUnmatchedFaces());
        assertTrue(failed.thresholdSplit.getMatchedFaces().isEmpty());
    }

    @Test
    public void imagesOutOfRangeAreSkippedAndSkippedImagesKeepTheirIndex() {
        MatchFacesRequest request = new MatchFacesRequest(Arrays.asList(
                new MatchFacesImage(face(18), ImageType.LIVE), new MatchFacesImage(face(18), ImageType.LIVE)));
        // The request has only two images, so the detection for index 5 and the result pairing
        // image 0 with image 5 are both dropped, while the detection for index 1 stays.
        MatchFacesResponse response = MatchFacesResponseParser.parseResponse(request, new ApiResult(
                "{\"code\":0,\"detections\":[{\"imageIndex\":5,\"status\":0},{\"imageIndex\":1,\"status\":0}],"
                        + "\"results\":[{\"firstIndex\":0,\"firstFaceIndex\":0,\"secondIndex\":5,\"secondFaceIndex\":0,\"similarity\":1}]}", null));
        assertEquals(1, response.getDetections().size());
        // The kept detection points at the very image object from the request.
        assertSame(request.getImages().get(1), response.getDetections().get(0).getImage());
        assertTrue(response.getResults().isEmpty());

        MatchFacesImage second = new MatchFacesImage(face(18), ImageType.LIVE);
        // Image 0 is null, yet the remaining images keep their positions 1 and 2, so the first
        // result's second side is still the object passed at index 2.
        MatchFacesResponse withGap = match(new RemoteFaceService(server.url(), false),
                new MatchFacesRequest(Arrays.asList(null, new MatchFacesImage(face(18), ImageType.LIVE), second)));
        assertNotNull(withGap.getResults().get(0));
        assertSame(second, withGap.getResults().get(0).getSecond().getMatchesFaceImage());
    }
}
