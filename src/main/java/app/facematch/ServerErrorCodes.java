package app.facematch;

/**
 * Maps the server's error codes to the internal codes 1..11 that MatchFacesResponseParser.toErrorCode reads.
 */
public final class ServerErrorCodes {
    public static int toInternalCode(int serverCode) {
        if (serverCode >= 1 && serverCode <= 5) return serverCode;
        switch (serverCode) {
            case 200: return 6;
            case 201: return 7;
            case 202: return 8;
            case 203: return 9;
            case 238: return 10;
            default: return 11;
        }
    }
}
