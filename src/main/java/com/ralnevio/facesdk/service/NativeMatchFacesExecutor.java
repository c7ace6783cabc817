/*
 * Matches faces by serializing the request to JSON, finding the core wrapper class by name at run
 * time, and calling its Process method through reflection with that JSON. The returned string is
 * then checked. A null reply, a reply that is not JSON, or a server error inside the JSON becomes
 * an ApiException, and the reply and that error go together to the response parser.
 */
package com.ralnevio.facesdk.service;

import android.content.Context;

import app.facematch.ApiException;
import app.facematch.ApiResult;
import app.facematch.MatchFacesJsonBuilder;
import app.facematch.MatchFacesResponseParser;
import app.facematch.NativeFaceLoader;

import com.ralnevio.common.references.ReferenceManager;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.facesdk.exception.MatchFacesException;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponse;
import com.ralnevio.facesdk.request.MatchFacesRequest;

import java.lang.reflect.Method;
import java.util.Objects;

import org.json.JSONObject;

public class NativeMatchFacesExecutor extends NativeFaceLoader<Exception> implements FaceServiceBase.MatchFacesExecutor {

    public NativeMatchFacesExecutor(Context context) {
        super(context);
    }

    @Override
    public Exception parseError(JSONObject errorJson) {
        return MatchFacesResponseParser.parseServerError(errorJson);
    }

    @Override
    public MatchFacesResponse match(MatchFacesRequest request) {
        final String body;
        try {
            body = MatchFacesJsonBuilder.toJson(request);
        } catch (MatchFacesException e) {
            MatchFacesResponse response = new MatchFacesResponse();
            response.exception = e;
            return response;
        }

        Class<?> clazz;

        try {
            // The core is looked up only at run time; if it is missing, a NullPointerException
            // with a setup message is thrown.
            clazz = Class.forName("com.ralnevio.facerecognition.NativeFaceWrapper");
        } catch (ClassNotFoundException ignored) {
            throw new NullPointerException("Core API is absent. You should include Core API to your project.");
        }

        Method getter = ReferenceManager.getExecutionCallbackMethod(clazz, "getNativeFaceWrapper");
        // A null result from the static getter fails here, and requireNonNull throws with the
        // compatibility message.
        Object apiObject = Objects.requireNonNull(ReferenceManager.executeCallback(null, getter), "API and Core versions are not compatible");

        Method process = ReferenceManager.getExecutionCallbackMethod(apiObject, "Process", int.class, byte[].class, String.class);

        // Calls Process(502, null, body), so the only request data passed is the JSON string.
        String result = (String) ReferenceManager.executeCallback(apiObject, process, 502, null, body);

        ApiException error = null;
        // Error codes are 3 for no reply, 1 for a reply that cannot be parsed, and 2 for a server
        // error found in the JSON. Code 2 keeps the parsed exception as sourceException.
        if (result == null) {
            error = new ApiException(3);
        } else {
            JSONObject json = null;
            try {
                json = new JSONObject(result);
            } catch (Exception caught) {
                RegulaLog.d(caught);
                error = new ApiException(1, caught.getMessage());
            }

            if (json != null) {
                Exception cause = MatchFacesResponseParser.parseServerError(json);
                if (cause != null) {
                    error = new ApiException(2, cause.getMessage());
                    error.sourceException = cause;
                }
            }
        }

        // The raw result is passed even when an error was set, so the parser receives both.
        return MatchFacesResponseParser.parseResponse(request, new ApiResult(result, error));
    }
}
