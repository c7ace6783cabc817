/*
 * Liveness executor that performs no check: checkLiveness and parseError both return null, so
 * runLiveness wraps a null LivenessResult in its response.
 */
package com.ralnevio.facesdk.service;

import android.content.Context;
import android.graphics.Bitmap;

import app.facematch.NativeFaceLoader;
import liveness.LivenessResult;

import org.json.JSONObject;

public class NullLivenessExecutor extends NativeFaceLoader<Exception> implements FaceServiceBase.LivenessExecutor {
    public NullLivenessExecutor(Context context) {
        super(context);
    }

    @Override
    public LivenessResult checkLiveness(Context context, Bitmap image1, Bitmap image2, int imageHeight, String guid, int tryId, boolean cft) {
        return null;
    }

    @Override
    public Exception parseError(JSONObject errorJson) {
        return null;
    }
}
