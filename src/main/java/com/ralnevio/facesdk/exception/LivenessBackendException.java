/*
 * Checked exception for a liveness server error. Its message is the constant's name, e.g.
 * "NO_LICENSE", so a null code fails in the constructor.
 */
package com.ralnevio.facesdk.exception;

import com.ralnevio.facesdk.enums.LivenessBackendErrorCode;

public class LivenessBackendException extends Exception {
    private final LivenessBackendErrorCode errorCode;

    public LivenessBackendException(LivenessBackendErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public LivenessBackendErrorCode getErrorCode() {
        return errorCode;
    }
}
