/*
 * Hands out executors bound to the stored context: face matching goes to NativeMatchFacesExecutor,
 * and liveness goes to NullLivenessExecutor.
 */
package com.ralnevio.facesdk.service;

import android.content.Context;

public class NativeFaceService extends FaceServiceBase {

    public Context mContext;

    public NativeFaceService(Context context) {
        this.mContext = context;
    }

    @Override
    public MatchFacesExecutor createMatchFacesExecutor() {
        return new NativeMatchFacesExecutor(mContext);
    }

    @Override
    public LivenessExecutor createLivenessExecutor() {
        return new NullLivenessExecutor(mContext);
    }

}
