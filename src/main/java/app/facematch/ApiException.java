/*
 * Checked exception that carries a numeric status code and an optional causing exception, both of
 * which parseResponse reads.
 */
package app.facematch;

public final class ApiException extends Exception {
    public int code;
    public Exception sourceException;

    public ApiException(int code) {
        this.code = code;
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
