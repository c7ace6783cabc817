/*
 * Sends a face-matching request to the server's /api/match endpoint as JSON and parses the reply
 * into a MatchFacesResponse. match builds the body with MatchFacesJsonBuilder and posts it through
 * the inherited post. It then passes the request and the raw ApiResult to
 * MatchFacesResponseParser. parseError delegates server error bodies to that same parser, and
 * checkErrors rejects replies lacking a "code" field.
 */
package com.ralnevio.facesdk.service;

import app.facematch.ApiClient;
import app.facematch.ApiException;
import app.facematch.ApiResult;
import app.facematch.MatchFacesJsonBuilder;
import app.facematch.MatchFacesResponseParser;

import com.ralnevio.facesdk.exception.MatchFacesException;
import com.ralnevio.facesdk.listener.NetworkInterceptorListener;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponse;
import com.ralnevio.facesdk.request.MatchFacesRequest;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class RemoteMatchFacesExecutor extends ApiClient implements FaceServiceBase.MatchFacesExecutor {

    public RemoteMatchFacesExecutor(RemoteMatchFacesOptions options) {
        super(options.serverUrl, options.forceToUseHuaweiVision, options.interceptorListener);
    }

    @Override
    public Exception parseError(JSONObject errorJson) {
        return MatchFacesResponseParser.parseServerError(errorJson);
    }

    @Override
    public MatchFacesResponse match(MatchFacesRequest request) {
        final String body;
        // If the request cannot be serialized, no network call is made and the exception is
        // returned inside an otherwise empty response.
        try {
            body = MatchFacesJsonBuilder.toJson(request);
        } catch (MatchFacesException e) {
            MatchFacesResponse response = new MatchFacesResponse();
            response.exception = e;
            return response;
        }

        Map<String, String> headers = Collections.singletonMap("Content-Type", "application/json");

        // getBytes uses the platform default charset, which is UTF-8 on Android, matching the JSON
        // content type.
        final ApiResult result = post(
                endpoint + "/api/match",
                headers,
                body.getBytes()
        );

        // The parser receives the raw result even when it holds an error, so success and failure
        // both end up as a MatchFacesResponse.
        return MatchFacesResponseParser.parseResponse(request, result);
    }

    @Override
    public ApiException checkErrors(JSONObject body) {
        // Same rule as the liveness executor: a body with no "code" key becomes ApiException 7
        // carrying the body text.
        if(!body.has("code")) return new ApiException(7, body.toString());
        return null;
    }

    /**
     * Holder for the constructor arguments; interceptorListener stays null unless assigned after
     * construction.
     */
    public static class RemoteMatchFacesOptions {
        public String serverUrl;
        public boolean forceToUseHuaweiVision;
        public NetworkInterceptorListener interceptorListener;

        public RemoteMatchFacesOptions(String serverUrl, boolean forceToUseHuaweiVision) {
            this.serverUrl = serverUrl;
            this.forceToUseHuaweiVision = forceToUseHuaweiVision;
        }
    }
}
