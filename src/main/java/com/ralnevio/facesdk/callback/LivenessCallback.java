package com.ralnevio.facesdk.callback;

import com.ralnevio.facesdk.model.results.LivenessResponse;

/**
 * Receives the result of a liveness check.
 */
public interface LivenessCallback {
    /**
     * Called from finishWithResponse, when set in FaceSDK, just before the liveness screen closes.
     */
    void onLivenessResponse(LivenessResponse response);
}
