/*
 * Sends an HTTP POST and reduces the outcome to an ApiResult that holds the raw body plus either
 * an ApiException or null. post checks the INTERNET permission and lets the optional interceptor
 * touch the connection. It then sends, reads the status code and disconnects, and parseResponse
 * classifies the code and body. The subclass's checkErrors runs before the inherited parseError,
 * so it wins when both would report.
 */
package app.facematch;

import android.Manifest;

import com.ralnevio.common.http.HttpRequestBuilder;
import com.ralnevio.common.utils.ApplicationUtil;
import com.ralnevio.common.utils.PermissionUtil;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.facesdk.listener.NetworkInterceptorListener;

import java.util.Map;

import org.json.JSONObject;

public abstract class ApiClient<E extends Exception> extends ErrorParser<E> {
    public final String endpoint;
    public final boolean forceToUseHuaweiVision;
    public NetworkInterceptorListener interceptorListener;

    public abstract ApiException checkErrors(JSONObject object);

    public ApiClient(String endpoint, boolean forceToUseHuaweiVision, NetworkInterceptorListener interceptorListener) {
        this.endpoint = endpoint;
        this.forceToUseHuaweiVision = forceToUseHuaweiVision;
        this.interceptorListener = interceptorListener;
    }

    public ApiResult post(String url, Map<String, String> headers, byte[] body) {
        if (!PermissionUtil.isPermissionGranted(ApplicationUtil.getApplicationContext(), Manifest.permission.INTERNET)) {
            // Returns before any network attempt, with a null body.
            return new ApiResult(null, new ApiException(6, "Permission denied (missing INTERNET permission?)"));
        }
        String responseBody = null;
        ApiException apiException;
        try {
            HttpRequestBuilder connection = HttpRequestBuilder.post(url);
            RegulaLog.d("networkInterceptorListener is null: " + (interceptorListener == null));
            // The interceptor sees the connection before headers and body are written; a null
            // listener skips this step.
            if (interceptorListener != null)
                interceptorListener.onPrepareRequest(connection.getConnection());
            if (headers != null && !headers.isEmpty())
                connection.headers(headers);
            // If send or response throws, responseBody stays null and the result pairs it with
            // code 5.
            responseBody = connection.send(body).response(connection);
            RegulaLog.d("Response from URL: " + url + " is " + responseBody);
            int responseCode = connection.code();
            connection.disconnect();
            apiException = parseResponse(responseCode, responseBody);
        } catch (HttpRequestBuilder.HttpRequestException e) {
            RegulaLog.d("Http error from URL: " + url + " is " + e.getMessage());
            // Only HttpRequestException is caught here; any other exception leaves post.
            apiException = new ApiException(5, e.getMessage());
        }
        return new ApiResult(responseBody, apiException);
    }

    /**
     * Example: status 500 with body "oops" gives code 4 and message "oops". Status 400 with
     * parseable JSON goes on to the error checks, and if neither reports anything the result is
     * null, as for a success.
     */
    public ApiException parseResponse(int responseCode, String responseBody) {
        if (responseBody == null) {
            return new ApiException(3);
        } else if (responseCode != 200 && responseCode != 400) {
            return new ApiException(4, responseBody);
        }
        JSONObject jsonResponse;
        try {
            jsonResponse = new JSONObject(responseBody);
        } catch (Exception e) {
            RegulaLog.d(e);
            return new ApiException(1, e.getMessage());
        }
        ApiException internalError = checkErrors(jsonResponse);
        if (internalError != null) {
            return internalError;
        } else {
            E error = parseError(jsonResponse);
            if (error != null) {
                // The parsed error is wrapped as code 2 and kept as sourceException.
                ApiException regulaError = new ApiException(2, error.getMessage());
                regulaError.sourceException = error;
                return regulaError;
            } else
                return null;
        }
    }
}
