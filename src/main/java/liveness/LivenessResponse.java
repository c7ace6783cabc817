package liveness;

import android.graphics.Bitmap;

/**
 * Holds the liveness check's response for the screen that asked for it.
 */
public class LivenessResponse {
    public final com.ralnevio.facesdk.model.results.LivenessResponse response;

    public LivenessResponse(String guid, LivenessResult result, Bitmap[] bitmaps) {
        LivenessResult checked = result != null ? result : new LivenessResult();
        response = new com.ralnevio.facesdk.model.results.LivenessResponse.Builder()
                .populate(guid, checked.status, checked.exception, bitmaps)
                .build();
    }
}
