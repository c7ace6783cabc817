/*
 * Names the three ways a liveness check can fail.
 */
package com.ralnevio.facesdk.enums;

public enum LivenessErrorCode {
    API_CALL_FAILED,
    NO_LICENSE,
    PROCESSING_FAILED
}
