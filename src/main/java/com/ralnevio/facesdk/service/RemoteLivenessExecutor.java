/*
 * Sends two face images plus device metadata to the server's liveness endpoint and turns the reply
 * into a LivenessResult. checkLiveness scales and compresses both Bitmaps and runs a face detector
 * on each for landmarks. It also gathers brightness, battery and app details, packs everything
 * into a length-prefixed binary body, XOR-masks it and posts it. checkErrors flags replies lacking
 * a "code" field. parseError maps a backend code to a LivenessBackendException, the type
 * checkLiveness expects as the source of a backend error.
 */
package com.ralnevio.facesdk.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.LivenessCaptureActivity;
import com.ralnevio.facesdk.enums.LivenessBackendErrorCode;
import com.ralnevio.facesdk.enums.LivenessErrorCode;
import com.ralnevio.facesdk.enums.LivenessStatus;
import com.ralnevio.facesdk.exception.LivenessBackendException;
import com.ralnevio.facesdk.exception.LivenessErrorException;
import com.ralnevio.facesdk.listener.NetworkInterceptorListener;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import app.facematch.ApiClient;
import app.facematch.ApiException;
import app.facematch.ApiResult;
import app.facematch.StatusCodes;
import app.liveness.detect.BitmapDetector;
import app.liveness.detect.DetectorFactory;

import imaging.BitmapEncoder;
import liveness.LivenessResult;

import org.json.JSONObject;

public class RemoteLivenessExecutor extends ApiClient implements FaceServiceBase.LivenessExecutor {

    public RemoteLivenessExecutor(RemoteLivenessOptions options) {
        super(options.serverUrl, options.forceToUseHuaweiVision, options.interceptorListener);
    }

    @Override
    public Exception parseError(JSONObject errorJson) {
        // optInt gives 0 when "code" is missing or not numeric, so such bodies, like an explicit
        // 0, yield no exception.
        int code = errorJson.optInt("code");

        if (code == 0) return null;

        LivenessBackendErrorCode codeEnum = LivenessBackendErrorCode.UNDEFINED;
        // Linear search over the enum; a code with no matching constant falls back to UNDEFINED
        // rather than failing.
        for (LivenessBackendErrorCode value : LivenessBackendErrorCode.values()) {
            if (value.code == code) {
                codeEnum = value;
                break;
            }
        }

        return new LivenessBackendException(codeEnum);
    }

    @Override
    public LivenessResult checkLiveness(Context context, Bitmap image1, Bitmap image2, int imageHeight, String guid, int tryId, boolean cft) {
        // A detector is built per call from the options flag and released once both images are
        // read, before the network call.
        BitmapDetector detector = DetectorFactory.createBitmapDetector(
                context,
                forceToUseHuaweiVision
        );

        LivenessPayload.LivenessPayloadBuilder builder = new LivenessPayload.LivenessPayloadBuilder();
        builder.image1 = encodeImage(image1, imageHeight);
        builder.image2 = encodeImage(image2, imageHeight);
        builder.guid = guid;
        builder.tryId = tryId;
        builder.cft = cft;

        // Image1's landmarks go to landmarksNormal and image2's to landmarksScaled; detection runs
        // on the original Bitmaps, not on the scaled and compressed bytes that are sent.
        builder.landmarksNormal = detector.detectFacesInBitmap(image1);
        builder.landmarksScaled = detector.detectFacesInBitmap(image2);

        int brightness = -1;
        if (context != null) {
            // SCREEN_BRIGHTNESS is read on a 0 to 255 scale and turned into a percentage truncated
            // toward zero: 128 gives 128/255*100 = 50.19, sent as 50. A missing setting's -1
            // becomes 0, and only a null context leaves -1.
            brightness = (int) (Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1) / 255.0 * 100.0);
        }
        builder.displayBrightness = brightness;

        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a whole percentage of full
        // capacity.
        int batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        builder.batteryLevel = batteryLevel;

        detector.release();

        LivenessPayload payload = new LivenessPayload(builder);

        // The prefixes are computed from payload.image1 and payload.image2, the same arrays
        // written into the body below, so each prefix matches the part it precedes.
        byte[] countOfBytes1 = payload.intToBytes(payload.image1.length);
        byte[] countOfBytes2 = payload.intToBytes(payload.image2.length);

        JSONObject extraJson = new JSONObject();
        // Any JSON failure is only logged; extraJson keeps the keys put before it, and the request
        // still goes out.
        try {
            JSONObject metadata = new JSONObject();
            metadata.put("cft", payload.cft);
            metadata.put("platform", "Android");
            metadata.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
            metadata.put("sdkVersion", FaceSDK.Instance().getFaceSdkVersion());
            metadata.put("hostAppVersion", LivenessCaptureActivity.hostAppVersion);
            metadata.put("hostAppId", LivenessCaptureActivity.hostAppId);
            metadata.put("deviceModel", Build.MODEL);
            metadata.put("displayBrightness", payload.displayBrightness);
            metadata.put("batteryLevel", payload.batteryLevel);

            if (LivenessCaptureActivity.location != null) {
                JSONObject location = new JSONObject();
                location.put("lon", LivenessCaptureActivity.location.getLongitude());
                location.put("lat", LivenessCaptureActivity.location.getLatitude());
                metadata.put("location", location);
            }
            extraJson.put("metadata", metadata);
            // A landmarks key is added only when the detector returned a non-empty list, so the
            // key is absent rather than an empty array.
            if (payload.landmarksNormal != null && payload.landmarksNormal.size() > 0)
                extraJson.put("landmarksNormal", payload.landmarksToJson(payload.landmarksNormal));
            if (payload.landmarksScaled != null && payload.landmarksScaled.size() > 0)
                extraJson.put("landmarksScaled", payload.landmarksToJson(payload.landmarksScaled));

            extraJson.put("guid", payload.guid);
            // try_id goes into the metadata as a string, while the query string below also carries
            // tryId formatted through %s.
            extraJson.put("try_id", String.valueOf(payload.tryId));
        } catch (Exception caught) {
            com.ralnevio.common.utils.RegulaLog.d(caught);
        }
        // The metadata is sized in UTF-8 bytes, not characters, so non-ASCII values still get a
        // correct length prefix.
        String extraInfoString = extraJson.toString();
        byte[] extraInfo = extraInfoString.getBytes(StandardCharsets.UTF_8);
        byte[] countOfBytes3 = payload.intToBytes(extraInfo.length);

        // Each part is preceded by its little-endian length
        byte[] body = ByteBuffer.wrap(new byte[
                countOfBytes1.length + payload.image1.length +
                countOfBytes2.length + payload.image2.length +
                countOfBytes3.length + extraInfo.length]).
                put(countOfBytes1).put(payload.image1).
                put(countOfBytes2).put(payload.image2).
                put(countOfBytes3).put(extraInfo).array();


        // The body is XOR-masked with the key supplied by the native library
        byte[] mask = (Adb.getKey()).getBytes();
        // The key repeats cyclically: byte i uses mask[i % mask.length], so with a 16-byte key
        // byte 17 uses mask[1]. Running the same loop again restores the original body.
        byte[] encryptedBody = new byte[body.length];
        for (int i = 0; i < body.length; i++) {
            encryptedBody[i] = (byte) (body[i] ^ mask[i % mask.length]);
        }

        // No headers are passed, and guid and tryId appear both in the query string and inside the
        // masked metadata.
        ApiResult apiResult = post(
                String.format("%s%s?id=%s&try_id=%s", endpoint, "/api/liveness/3d", guid, tryId),
                null,
                encryptedBody
        );

        LivenessErrorException error = null;
        ApiException serverError = apiResult.error;
        if (serverError != null) {
            // codeToIndex picks the case. Index 1 is handled as a backend error whose source must
            // be a LivenessBackendException, and each other listed index becomes API_CALL_FAILED.
            // An unlisted index leaves error null, so the returned result carries no exception.
            switch (StatusCodes.codeToIndex(serverError.code)) {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    error = new LivenessErrorException(LivenessErrorCode.API_CALL_FAILED);
                    break;
                case 1:
                    LivenessBackendException serverException = (LivenessBackendException) serverError.sourceException;
                    // Only NO_LICENSE keeps its own code; every other backend code is reported as
                    // PROCESSING_FAILED, with the server message and backend exception attached.
                    LivenessErrorCode errorCode = serverException.getErrorCode() == LivenessBackendErrorCode.NO_LICENSE
                            ? LivenessErrorCode.NO_LICENSE
                            : LivenessErrorCode.PROCESSING_FAILED;
                    error = new LivenessErrorException(
                            errorCode,
                            serverError.getMessage(),
                            serverException
                    );
                    break;
                default:
                    break;
            }
            return new LivenessResult(error);
        }

        String responseBody = apiResult.body;

        LivenessResult result = new LivenessResult();

        // A call that succeeds but returns an empty or missing body is still reported as
        // API_CALL_FAILED.
        if (responseBody == null || responseBody.isEmpty()) {
            error = new LivenessErrorException(LivenessErrorCode.API_CALL_FAILED);
            result.exception = error;
            return result;
        }

        try {
            JSONObject json = new JSONObject(responseBody);
            LivenessResult response = new LivenessResult();
            JSONObject results = json.optJSONObject("results");
            if (results != null) {

                // A missing livenessStatus defaults to 1, so only an explicit 0 counts as PASSED
                // and every other value gives UNKNOWN. A reply without a results object returns a
                // new LivenessResult whose status is left unset.
                int status = results.optInt("livenessStatus", 1);
                response.status = status == 0 ? LivenessStatus.PASSED : LivenessStatus.UNKNOWN;
            }

            result = response;
        } catch (Exception e) {
            // On malformed JSON, the empty result made above is returned carrying the parse
            // message.
            error = new LivenessErrorException(LivenessErrorCode.API_CALL_FAILED, e.getMessage());
            result.exception = error;
            com.ralnevio.common.utils.RegulaLog.d(e);
        }

        return result;
    }

    public final byte[] encodeImage(Bitmap image, int imageHeight) {
        Bitmap scaledImage = image;
        // The scale factor is the target height over the bitmap's height: a 480-pixel-high frame
        // with imageHeight 640 gives 640/480 ≈ 1.333. Equal heights skip scaling, and the result
        // is compressed at quality 80.
        float imageScale = imageHeight / (float) image.getHeight();
        if (imageScale != 1.0) {
            scaledImage = BitmapEncoder.scale(image, imageScale);
        }
        com.ralnevio.common.utils.RegulaLog.d("Image size after scale: " + scaledImage.getHeight() + "x" + scaledImage.getWidth());
        return BitmapEncoder.compress(scaledImage, 80);
    }

    /**
     * Holder for the constructor arguments; interceptorListener stays null unless assigned after
     * construction.
     */
    public static class RemoteLivenessOptions {
        public String serverUrl;
        public boolean forceToUseHuaweiVision;
        public NetworkInterceptorListener interceptorListener;

        public RemoteLivenessOptions(String serverUrl, boolean forceToUseHuaweiVision) {
            this.serverUrl = serverUrl;
            this.forceToUseHuaweiVision = forceToUseHuaweiVision;
        }
    }

    @Override
    public ApiException checkErrors(JSONObject body) {
        // A reply without a "code" field becomes ApiException 7 carrying the whole body text; a
        // reply with any "code" value, including 0, passes.
        if(!body.has("code")) return new ApiException(7, body.toString());
        return null;
    }
}
