/*
 * Outcome of a liveness check: PASSED or UNKNOWN.
 */
package com.ralnevio.facesdk.enums;

public enum LivenessStatus {
    PASSED,
    UNKNOWN
}
