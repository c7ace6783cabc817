/*
 * Declares a callback for match results and the parameters of a liveness request, which also
 * receives its response.
 */
package com.ralnevio.facesdk.service;

import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponse;

import liveness.LivenessResponse;

public interface ServiceContract {
    interface ResponseCallback {
        void onResult(MatchFacesResponse response);
    }
    interface RequestParams{
        String getId();
        int getTryId();
        boolean isPrefixed();
        void setResult(LivenessResponse response);
    }
}
