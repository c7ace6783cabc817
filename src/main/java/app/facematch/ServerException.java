/*
 * Checked exception carrying only an integer code, fixed at construction.
 */
package app.facematch;

public final class ServerException extends Exception {
    public final int code;

    public ServerException(int code) {
        this.code = code;
    }
}
