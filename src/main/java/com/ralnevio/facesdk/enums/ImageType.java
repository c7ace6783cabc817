package com.ralnevio.facesdk.enums;

/**
 * The server gets these numbers, not the ordinals, so the order can change but the numbers must
 * stay.
 */
public enum ImageType {
    PRINTED(1),
    RFID(2),
    LIVE(3),
    DOCUMENT_WITH_LIVE(4),
    EXTERNAL(5),
    GHOST_PORTRAIT(6);

    /**
     * The value sent to the server.
     */
    public final int value;

    ImageType(int value) {
        this.value = value;
    }
}
