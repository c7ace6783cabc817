/*
 * Maps each liveness server error name to the numeric code the server reports, with UNDEFINED (-1)
 * for none known. The code travels in LivenessBackendException.
 */
package com.ralnevio.facesdk.enums;

public enum LivenessBackendErrorCode {
    /**
     * -1 lies outside the server's 200-249 range, so it cannot collide with a reported code.
     */
    UNDEFINED(-1),
    NO_LICENSE(200),
    CLOSED_EYES_DETECTED(230),
    LOW_QUALITY(231),
    HIGH_ASYMMETRY(232),
    FACE_OVER_EMOTIONAL(233),
    SUNGLASSES_DETECTED(234),
    SMALL_AGE(235),
    HEADDRESS_DETECTED(236),
    NOT_MATCHED(237),
    IMAGES_COUNT_LIMIT_EXCEEDED(238),
    MEDICINE_MASK_DETECTED(239),
    OCCLUSION_DETECTED(240),
    FOREHEAD_GLASSES_DETECTED(242),
    MOUTH_OPENED(243),
    ART_MASK_DETECTED(244),
    ELECTRONIC_DEVICE_DETECTED(245),
    TRACK_BREAK(246),
    WRONG_GEO(247),
    WRONG_OF(248),
    WRONG_VIEW(249);

    /**
     * The code the liveness server reports.
     */
    public final int code;

    LivenessBackendErrorCode(int code) {
        this.code = code;
    }
}
