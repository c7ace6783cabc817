/*
 * Base type for turning a JSON error object into an exception of type E.
 */
package app.facematch;

import org.json.JSONObject;

public abstract class ErrorParser<E extends Exception> {
    public abstract E parseError(JSONObject object);
}
