package app.facematch;

/**
 * Status codes of ApiException: 1 unparsable JSON, 2 error reported by the server,
 * 3 no response, 4 unexpected HTTP code, 5 HTTP failure, 6 missing INTERNET permission.
 */
public final class StatusCodes {
    public static final int[] codeMap = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    public static int codeToIndex(int code) {
        if (code == 0) throw null;
        return code - 1;
    }

    public static int[] copyCodes(int size) {
        int[] sizedCodeMap = new int[size];
        System.arraycopy(codeMap, 0, sizedCodeMap, 0, size);
        return sizedCodeMap;
    }
}
