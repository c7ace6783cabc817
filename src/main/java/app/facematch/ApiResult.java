/*
 * Pairs a raw response body with an optional ApiException, and both may be set at once.
 */
package app.facematch;

public final class ApiResult {
    public String body;
    public ApiException error;

    public ApiResult(String body, ApiException error) {
        this.body = body;
        this.error = error;
    }
}
