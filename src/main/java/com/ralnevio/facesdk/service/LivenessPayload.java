/*
 * Holds the data of one liveness attempt: two images, an identifier, a try number, device readings
 * and two lists of face landmarks. A mutable builder is filled field by field and handed to the
 * constructor, which copies each value or reference across. Two helpers then turn a landmark list
 * into a JSON array and an int into little-endian bytes.
 */
package com.ralnevio.facesdk.service;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import app.face.model.FaceLandmark;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LivenessPayload {

    public static class LivenessPayloadBuilder {
        public byte[] image1;
        public byte[] image2;
        public String guid;
        public int tryId;
        /**
         * cft starts as true and stays true unless the caller clears it before building.
         */
        public boolean cft = true;
        public int displayBrightness;
        public int batteryLevel;
        public List<FaceLandmark> landmarksNormal;
        public List<FaceLandmark> landmarksScaled;
    }

    public byte[] image1;
    public byte[] image2;
    public String guid;
    public int tryId;
    public boolean cft;
    public int displayBrightness;
    public int batteryLevel;
    public List<FaceLandmark> landmarksNormal;
    public List<FaceLandmark> landmarksScaled;

    /**
     * Arrays and lists are shared with the builder rather than copied, so later changes to them on
     * the builder side show through here.
     */
    public LivenessPayload(LivenessPayloadBuilder faceSDKRequest) {
        this.image1 = faceSDKRequest.image1;
        this.image2 = faceSDKRequest.image2;
        this.guid = faceSDKRequest.guid;
        this.tryId = faceSDKRequest.tryId;
        this.cft = faceSDKRequest.cft;
        this.displayBrightness = faceSDKRequest.displayBrightness;
        this.batteryLevel = faceSDKRequest.batteryLevel;
        this.landmarksNormal = faceSDKRequest.landmarksNormal;
        this.landmarksScaled = faceSDKRequest.landmarksScaled;
    }

    /**
     * Each landmark becomes an object with type, x and y. The list and each landmark's position
     * must be non-null, or the loop throws a NullPointerException.
     */
    public JSONArray landmarksToJson(List<FaceLandmark> landmarks) throws JSONException {
        JSONArray array = new JSONArray();
        for(FaceLandmark landmark : landmarks) {
            JSONObject landmarkJson = new JSONObject();

            // Type codes 0 to 11 map to names. Any other code leaves type null, and JSONObject.put
            // with a null value removes the key, so that object then carries only x and y.
            String type = null;
            switch(landmark.type){
                case 0: type = "BOTTOM_MOUTH"; break;
                case 1: type = "LEFT_CHEEK"; break;
                case 2: type = "LEFT_EAR_TIP"; break;
                case 3: type = "LEFT_EAR"; break;
                case 4: type = "LEFT_EYE"; break;
                case 5: type = "LEFT_MOUTH"; break;
                case 6: type = "NOSE_BASE"; break;
                case 7: type = "RIGHT_CHEEK"; break;
                case 8: type = "RIGHT_EAR_TIP"; break;
                case 9: type = "RIGHT_EAR"; break;
                case 10: type = "RIGHT_EYE"; break;
                case 11: type = "RIGHT_MOUTH"; break;
            }
            landmarkJson.put("type", type);
            landmarkJson.put("x", landmark.position.x);
            landmarkJson.put("y", landmark.position.y);
            array.put(landmarkJson);
        }
        return array;
    }

    /**
     * Writes the value least significant byte first: 1 becomes {1, 0, 0, 0} and 258 becomes {2, 1,
     * 0, 0}.
     */
    public final byte[] intToBytes(int value) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(value);
        return buffer.array();
    }

}
