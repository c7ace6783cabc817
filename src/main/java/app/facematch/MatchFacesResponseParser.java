/*
 * Turns a face-matching API result into a MatchFacesResponse by reading the JSON body twice, first
 * for per-image detections and then for pairwise comparison results, and by mapping any transport
 * or server error to a MatchFacesException. Comparison results look up their faces among the
 * detections already built, so detections must be parsed first. Numeric server codes pass through
 * ServerErrorCodes.toInternalCode and then toErrorCode to become MatchFacesErrorCode values. A
 * body that is not valid JSON yields empty lists rather than an exception.
 */
package app.facematch;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Base64;

import com.ralnevio.facesdk.enums.MatchFacesErrorCode;
import com.ralnevio.facesdk.exception.MatchFacesException;
import com.ralnevio.facesdk.model.MatchFacesImage;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesComparedFace;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesComparedFacesPair;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesDetection;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesDetectionFace;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponse;
import com.ralnevio.facesdk.request.MatchFacesRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MatchFacesResponseParser {
    /**
     * Body and error are handled independently: the body is parsed even when an error is present,
     * and a null body gives empty detection and match lists.
     */
    public static MatchFacesResponse parseResponse(MatchFacesRequest request, ApiResult apiResponse) {
        List<MatchFacesDetection> detectionList = parseDetections(request, apiResponse.body);
        List<MatchFacesComparedFacesPair> matches = parseMatches(request, apiResponse.body, detectionList);
        MatchFacesException exception = null;
        if (apiResponse.error != null) {
            // Only status index 1 takes its error code from the source exception, which is cast to
            // ServerException; indexes 0 and 2 to 6 become API_CALL_FAILED, and any other index
            // leaves the response without an exception.
            switch (StatusCodes.codeToIndex(apiResponse.error.code)) {
                case 1:
                    exception = new MatchFacesException(toErrorCode(((ServerException) apiResponse.error.sourceException).code), apiResponse.error.getMessage());
                    break;
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    exception = new MatchFacesException(MatchFacesErrorCode.API_CALL_FAILED);
                    break;
            }
        }
        return new MatchFacesResponse(detectionList, matches, exception);
    }

    /**
     * Builds one MatchFacesDetection per object in the "detections" array, in array order,
     * skipping non-object entries and entries whose imageIndex falls outside the request's images.
     */
    private static List<MatchFacesDetection> parseDetections(MatchFacesRequest request, String response) {
        List<MatchFacesDetection> imageResultList = new ArrayList<>();
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray detections = jsonObject.optJSONArray("detections");
                if (detections != null)
                    for (int i = 0; i < detections.length(); i++) {
                        JSONObject obj = detections.optJSONObject(i);
                        if (obj != null) {
                            // optInt yields 0 for a missing key, so an entry without imageIndex
                            // refers to the first image and one without status counts as
                            // successful.
                            int imageIndex = obj.optInt("imageIndex");
                            int detectionErrorCode = obj.optInt("status");
                            List<MatchFacesImage> images = request.getImages();
                            if (imageIndex < 0 || imageIndex >= images.size())
                                continue;
                            MatchFacesImage image = images.get(imageIndex);
                            MatchFacesDetection matchFaceDetectionsResult = new MatchFacesDetection(imageIndex, image);
                            // A nonzero status marks the whole image as failed: the detection gets
                            // an exception and its faces are not read, but it is still added to
                            // the list.
                            if (detectionErrorCode != 0) {
                                MatchFacesErrorCode errorCode = toErrorCode(ServerErrorCodes.toInternalCode(detectionErrorCode));
                                matchFaceDetectionsResult.exception = new MatchFacesException(errorCode);
                            } else {
                                JSONArray faces = obj.optJSONArray("faces");
                                if (faces != null)
                                    for (int f = 0; f < faces.length(); f++) {
                                        JSONObject face = faces.optJSONObject(f);
                                        if (face != null) {
                                            int faceIndex = face.optInt("faceIndex");
                                            // Stays null rather than defaulting when the key is
                                            // absent, so callers can tell a missing angle from
                                            // zero.
                                            Double rotationAngle = face.has("rotationAngle") ? face.optDouble("rotationAngle") : null;
                                            JSONArray landmarks = face.optJSONArray("landmarks");
                                            List<Point> points = new ArrayList<>();
                                            if (landmarks != null) {
                                                for (int lmi = 0; lmi < landmarks.length(); lmi++) {
                                                    JSONArray landmark = landmarks.optJSONArray(lmi);
                                                    // Only two-element [x, y] arrays become points, and
                                                    // anything else is dropped silently.
                                                    if (landmark != null && landmark.length() == 2)
                                                        points.add(new Point(landmark.optInt(0), landmark.optInt(1)));
                                                }
                                            }
                                            Rect roi = null;
                                            JSONArray roiArr = face.optJSONArray("roi");
                                            // The roi array is read as left, top, width, height,
                                            // so [10, 20, 30, 40] becomes Rect(10, 20, 40, 60);
                                            // any other length leaves roi null.
                                            if (roiArr != null && roiArr.length() == 4) {
                                                int left = roiArr.optInt(0);
                                                int top = roiArr.optInt(1);
                                                int right = left + roiArr.optInt(2);
                                                int bottom = top + roiArr.optInt(3);
                                                roi = new Rect(left, top, right, bottom);
                                            }
                                            MatchFacesDetectionFace result = new MatchFacesDetectionFace(faceIndex, rotationAngle, points, roi);
                                            // optString returns an empty string for a missing key,
                                            // which skips decoding; otherwise the Base64 text is
                                            // decoded into a Bitmap, which BitmapFactory leaves
                                            // null if the bytes are not a readable image.
                                            String thumbnail = face.optString("thumbnail");
                                            if (!thumbnail.isEmpty()) {
                                                byte[] rawImage = Base64.decode(thumbnail, Base64.NO_WRAP);
                                                result.thumbnail = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
                                            }
                                            matchFaceDetectionsResult.faces.add(result);
                                        }
                                    }
                            }
                            imageResultList.add(matchFaceDetectionsResult);
                        }
                    }
            } catch (JSONException ignore) {
                // an unparsable response yields no detections
            }
        }
        return imageResultList;
    }

    /**
     * Builds one MatchFacesComparedFacesPair per valid object in the "results" array, attaching
     * the face objects found in the detections parsed earlier.
     */
    private static List<MatchFacesComparedFacesPair> parseMatches(MatchFacesRequest request, String response, List<MatchFacesDetection> detection) {
        List<MatchFacesComparedFacesPair> results = new ArrayList<>();
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray matchResults = jsonObject.optJSONArray("results");
                if (matchResults != null)
                    for (int i = 0; i < matchResults.length(); i++) {
                        JSONObject matchResult = matchResults.optJSONObject(i);
                        if (matchResult != null) {
                            // Similarity and score stay null when absent instead of defaulting to
                            // zero.
                            Float similarity = matchResult.has("similarity") ? (float) matchResult.optDouble("similarity") : null;
                            Float score = matchResult.has("score") ? (float) matchResult.optDouble("score") : null;
                            MatchFacesComparedFacesPair pair = null;
                            try {
                                // getInt, unlike optInt, throws when a key is missing or not
                                // numeric, so a result lacking any of the four indexes leaves pair
                                // null and is skipped.
                                int firstImageIndex = matchResult.getInt("firstIndex");
                                int firstFaceIndex = matchResult.getInt("firstFaceIndex");
                                int secondImageIndex = matchResult.getInt("secondIndex");
                                int secondFaceIndex = matchResult.getInt("secondFaceIndex");
                                // Only image indexes are checked against the request's image
                                // count; face indexes are not, so an unknown face index just gives
                                // a null face from findFace.
                                if (!(firstImageIndex < 0 || secondImageIndex < 0
                                        || firstImageIndex >= request.getImages().size() || secondImageIndex >= request.getImages().size())) {
                                    MatchFacesDetectionFace firstFace = findFace(detection, firstImageIndex, firstFaceIndex);
                                    MatchFacesDetectionFace second = findFace(detection, secondImageIndex, secondFaceIndex);
                                    MatchFacesException exception = null;
                                    // An errorCode on the result becomes the pair's exception, and
                                    // a missing errorMsg becomes an empty message.
                                    if (matchResult.has("errorCode")) {
                                        MatchFacesErrorCode code = toErrorCode(ServerErrorCodes.toInternalCode(matchResult.optInt("errorCode")));
                                        String message = matchResult.optString("errorMsg");
                                        exception = new MatchFacesException(code, message);
                                    }
                                    pair = new MatchFacesComparedFacesPair(new MatchFacesComparedFace(firstImageIndex, request.getImages().get(firstImageIndex), firstFaceIndex, firstFace),
                                            new MatchFacesComparedFace(secondImageIndex, request.getImages().get(secondImageIndex), secondFaceIndex, second),
                                            exception,
                                            similarity,
                                            score);
                                }
                            } catch (JSONException ignore) {
                                // a result without all indexes is skipped
                            }
                            if (pair != null) {
                                results.add(pair);
                            }
                        }
                    }
            } catch (JSONException ignore) {
                // an unparsable response yields no results
            }
        }
        return results;
    }

    /**
     * Searches the detections for the given image index, then that image's faces, and returns the
     * first face with the matching faceIndex. It returns null when nothing matches, including when
     * the image's detection failed and holds no faces.
     */
    public static MatchFacesDetectionFace findFace(List<MatchFacesDetection> detection, int imageIndex, int faceIndex) {
        for (MatchFacesDetection detectionDetailedResult : detection) {
            if (detectionDetailedResult.getImageIndex() == imageIndex)
                for (MatchFacesDetectionFace detailedResult : detectionDetailedResult.getFaces()) {
                    if (detailedResult.getFaceIndex() == faceIndex) return detailedResult;
                }
        }
        return null;
    }

    /**
     * Maps an internal code by its offset from 1: code 1 gives IMAGE_EMPTY, 2 FACE_NOT_DETECTED, 3
     * LANDMARKS_NOT_DETECTED, 4 FACE_ALIGNER_FAILED, 6 NO_LICENSE, 10 IMAGES_COUNT_LIMIT_EXCEEDED,
     * and any other nonzero code PROCESSING_FAILED.
     */
    public static MatchFacesErrorCode toErrorCode(int code) {
        // Throwing null raises a NullPointerException, so a zero code is rejected rather than
        // mapped.
        if (code == 0) throw null;
        switch (code - 1) {
            case 0:
                return MatchFacesErrorCode.IMAGE_EMPTY;
            case 1:
                return MatchFacesErrorCode.FACE_NOT_DETECTED;
            case 2:
                return MatchFacesErrorCode.LANDMARKS_NOT_DETECTED;
            case 3:
                return MatchFacesErrorCode.FACE_ALIGNER_FAILED;
            case 5:
                return MatchFacesErrorCode.NO_LICENSE;
            case 9:
                return MatchFacesErrorCode.IMAGES_COUNT_LIMIT_EXCEEDED;
            default:
                return MatchFacesErrorCode.PROCESSING_FAILED;
        }
    }

    /**
     * Returns null when the JSON has a "results" array and no nonzero "code". A missing results
     * array gives ServerException(11), and a nonzero code replaces it, so {"code": 5} yields a
     * ServerException built from toInternalCode(5) whether or not results is present.
     */
    public static ServerException parseServerError(JSONObject json) {
        ServerException exception = null;
        if (json.optJSONArray("results") == null) {
            exception = new ServerException(11);
        }
        int code = json.optInt("code");
        if (code != 0)
            exception = new ServerException(ServerErrorCodes.toInternalCode(code));
        return exception;
    }
}
