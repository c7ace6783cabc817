/*
 * A checked exception that carries only a message, with no cause.
 */
package com.ralnevio.facesdk.exception;

public class FaceCaptureException extends Exception {
    public FaceCaptureException(String message) {
        super(message);
    }
}
