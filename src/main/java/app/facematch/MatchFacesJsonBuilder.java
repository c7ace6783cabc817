/*
 * Turns a MatchFacesRequest into a JSON string with an images array, an optional thumbnails flag,
 * the similarity threshold and any custom metadata. toJson is the entry point. internalCreateJson
 * logs any exception and returns null, and createJson turns that null into a MatchFacesException
 * with API_CALL_FAILED.
 */
package app.facematch;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.facesdk.enums.ImageType;
import com.ralnevio.facesdk.enums.MatchFacesErrorCode;
import com.ralnevio.facesdk.exception.MatchFacesException;
import com.ralnevio.facesdk.model.MatchFacesImage;
import com.ralnevio.facesdk.request.MatchFacesRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MatchFacesJsonBuilder {

    public final MatchFacesRequest request;

    public static String toJson(MatchFacesRequest request) throws MatchFacesException {
        MatchFacesJsonBuilder builder = new MatchFacesJsonBuilder(request);
        return builder.createJson();
    }

    public MatchFacesJsonBuilder(MatchFacesRequest request) {
        this.request = request;
    }

    private String internalCreateJson() {
        String resultJson = null;
        try {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject obj;
            List<MatchFacesImage> images = request.getImages();
            JSONObject customMetadata = request.getCustomMetadata();
            // Both ages stay null when metadata is absent or lacks the key, and a null age is then
            // left out of each image.
            Object age = null;
            Object ageAtIssue = null;
            if (customMetadata != null) {
                age = customMetadata.opt("age");
                ageAtIssue = customMetadata.opt("ageAtIssue");
            }
            float similarityThreshold = request.getSimilarityThreshold();
            // index advances for every list slot, including null or failed entries, so each
            // written image keeps its request position: for [A, null, B], A gets 0 and B gets 2.
            int index = 0;
            if (images != null) {
                for (MatchFacesImage mfi : images) {
                    if (mfi == null) {
                        index++;
                        continue;
                    }
                    // document images use the age at issue, other images the current age
                    Object ageToUse = (mfi.getImageType() == ImageType.RFID || mfi.getImageType() == ImageType.PRINTED) ?
                            ageAtIssue : age;
                    obj = new JSONObject();
                    try {
                        obj.put("format", ".JPG");
                        obj.put("type", mfi.getImageType().value);
                        obj.put("detectAll", mfi.isDetectAll());
                        obj.put("data", mfi.getBase64Image());
                    } catch (Exception e) {
                        RegulaLog.d(e);
                        obj = null;
                    }
                    if (obj == null) {
                        index++;
                        continue;
                    }
                    obj.put("index", index++);
                    if (ageToUse != null)
                        obj.put("age", ageToUse);
                    array.put(obj);
                }
            }

            json.put("images", array);
            if (this.request.isThumbnails())
                json.put("thumbnails", true);
            // Written even when the threshold is zero.
            json.put("similarityThreshold", similarityThreshold);
            if (customMetadata != null) {
                // The whole metadata object is also sent under metadata, age keys included.
                json.put("metadata", customMetadata);
            }
            resultJson = json.toString();
        } catch (Exception e) {
            RegulaLog.d(e);
        }
        return resultJson;
    }

    private String createJson() throws MatchFacesException {
        String json = internalCreateJson();
        if (json == null)
            throw new MatchFacesException(MatchFacesErrorCode.API_CALL_FAILED);
        return json;
    }
}
