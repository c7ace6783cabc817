/*
 * Checked exception for a failed liveness session, with an error code and an optional server-side
 * LivenessBackendException. The short constructors chain to the full one, and the message defaults
 * to the code's name. The backend exception is also passed as the cause, so getCause and
 * getUnderlyingException return the same object.
 */
package com.ralnevio.facesdk.exception;

import com.ralnevio.facesdk.enums.LivenessErrorCode;

public class LivenessErrorException extends Exception {
    private final LivenessErrorCode errorCode;
    private final LivenessBackendException underlyingException;

    public LivenessErrorException(LivenessErrorCode errorCode) {
        this(errorCode, errorCode.name());
    }

    public LivenessErrorException(LivenessErrorCode errorCode, String message) {
        this(errorCode, message, null);
    }

    public LivenessErrorException(LivenessErrorCode errorCode, String message, LivenessBackendException underlyingException) {
        super(message, underlyingException);
        this.errorCode = errorCode;
        this.underlyingException = underlyingException;
    }

    public LivenessErrorCode getErrorCode() {
        return errorCode;
    }

    public LivenessBackendException getUnderlyingException() {
        return underlyingException;
    }
}
