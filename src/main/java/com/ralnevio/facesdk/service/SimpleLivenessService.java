/*
 * HTTP client for liveness uploads, built from options that hold the server URL and a network
 * interceptor listener.
 */
package com.ralnevio.facesdk.service;

import com.ralnevio.facesdk.listener.NetworkInterceptorListener;

import app.facematch.ApiClient;
import app.facematch.ApiException;

import org.json.JSONObject;

public class SimpleLivenessService extends ApiClient {

    public SimpleLivenessService(SimpleLivenessOptions options) {
        // The URL and listener come straight from the options, with no checks on either.
        super(options.serverUrl, false, options.interceptorListener);
    }

    /**
     * Both hooks return null, so this client reports neither a parsed server error nor a body
     * error of its own.
     */
    @Override
    public Exception parseError(JSONObject errorJson) {
        return null;
    }

    @Override
    public ApiException checkErrors(JSONObject body) {
        return null;
    }

    public static class SimpleLivenessOptions {
        public String serverUrl;
        public NetworkInterceptorListener interceptorListener;

        /**
         * interceptorListener stays null unless it is assigned after construction.
         */
        public SimpleLivenessOptions(String serverUrl) {
            this.serverUrl = serverUrl;
        }
    }
}
