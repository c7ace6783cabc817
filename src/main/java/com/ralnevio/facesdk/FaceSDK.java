/*
 * Entry point, with one shared instance created lazily under the class lock on its first
 * Instance() call. It holds the network interceptor listener through a weak reference, so the SDK
 * does not keep the listener alive, and reports a fixed version string.
 */
package com.ralnevio.facesdk;

import com.ralnevio.facesdk.listener.NetworkInterceptorListener;

import java.lang.ref.WeakReference;

import app.liveness.capture.CaptureLauncher;

/**
 * The SDK's entry point.
 */
public class FaceSDK extends CaptureLauncher {
    private static final String VERSION = "1.0";

    private static FaceSDK instance;

    public WeakReference<NetworkInterceptorListener> interceptorListener;

    public static synchronized FaceSDK Instance() {
        if (instance == null) {
            instance = new FaceSDK();
        }
        return instance;
    }

    public String getFaceSdkVersion() {
        return VERSION;
    }
}
