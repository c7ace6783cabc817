/*
 * Builds remote match and liveness executors from a server URL, a boolean flag and an optional
 * network interceptor. Executors are created anew for every request, so changes to the public
 * mutable fields forceToUseHuaweiVision and interceptorListener apply from the next request on,
 * while serverUrl is fixed at construction.
 */
package com.ralnevio.facesdk.service;

import com.ralnevio.facesdk.listener.NetworkInterceptorListener;

public class RemoteFaceService extends FaceServiceBase {
    public final String serverUrl;
    public boolean forceToUseHuaweiVision;

    public NetworkInterceptorListener interceptorListener;

    @Override
    public MatchFacesExecutor createMatchFacesExecutor() {

        RemoteMatchFacesExecutor.RemoteMatchFacesOptions options = new RemoteMatchFacesExecutor.RemoteMatchFacesOptions(
                serverUrl,
                forceToUseHuaweiVision
        );

        // Only a non-null listener is copied, so otherwise the options field keeps its initial
        // value.
        if (interceptorListener != null)
            options.interceptorListener = interceptorListener;

        return new RemoteMatchFacesExecutor(options);
    }

    @Override
    public LivenessExecutor createLivenessExecutor() {

        RemoteLivenessExecutor.RemoteLivenessOptions options = new RemoteLivenessExecutor.RemoteLivenessOptions(
                serverUrl,
                forceToUseHuaweiVision
        );

        if (interceptorListener != null)
            options.interceptorListener = interceptorListener;

        return new RemoteLivenessExecutor(options);
    }

    public RemoteFaceService(String serverUrl, boolean forceToUseHuaweiVision) {
        this.serverUrl = serverUrl;
        this.forceToUseHuaweiVision = forceToUseHuaweiVision;
    }
}
