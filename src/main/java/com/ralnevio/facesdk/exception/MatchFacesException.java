/*
 * Checked exception for a face-match failure, carrying a MatchFacesErrorCode. The one-argument
 * form uses the code's name as the message.
 */
package com.ralnevio.facesdk.exception;

import com.ralnevio.facesdk.enums.MatchFacesErrorCode;

public class MatchFacesException extends Exception {
    private final MatchFacesErrorCode errorCode;

    public MatchFacesException(MatchFacesErrorCode errorCode) {
        this(errorCode, errorCode.name());
    }

    public MatchFacesException(MatchFacesErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public MatchFacesErrorCode getErrorCode() {
        return errorCode;
    }
}
