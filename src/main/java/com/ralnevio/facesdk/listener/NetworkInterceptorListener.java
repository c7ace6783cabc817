package com.ralnevio.facesdk.listener;

import java.net.HttpURLConnection;

/**
 * Can be used if you want to add some additional data to the FaceSDK requests before they are actually sent.
 * An instance of {@link HttpURLConnection} will be passed to {@link #onPrepareRequest(HttpURLConnection)}, which you can modify.
 */
public interface NetworkInterceptorListener {
	void onPrepareRequest(HttpURLConnection httpURLConnection);
}
