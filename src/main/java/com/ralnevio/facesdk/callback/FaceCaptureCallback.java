package com.ralnevio.facesdk.callback;

import com.ralnevio.facesdk.model.results.FaceCaptureResponse;

/**
 * Receives the result of a face capture.
 */
public interface FaceCaptureCallback {
    /**
     * A single abstract method, so a lambda can implement it.
     */
    void onFaceCaptured(FaceCaptureResponse response);
}
