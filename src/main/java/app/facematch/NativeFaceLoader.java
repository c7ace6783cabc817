/*
 * Error parser base whose constructor checks by reflection that a native face wrapper class exists
 * and initializes it with the given Context, failing at construction if either step fails.
 */
package app.facematch;

import android.content.Context;

import com.ralnevio.common.references.ReferenceManager;

import java.lang.reflect.Method;
import java.util.Objects;

public abstract class NativeFaceLoader<E extends Exception> extends ErrorParser<E> {
    public NativeFaceLoader(Context context) {
        Class<?> wrapperClass;
        try {
            // A missing class surfaces as a NullPointerException with a message, not as
            // ClassNotFoundException.
            wrapperClass = Class.forName("com.ralnevio.facerecognition.NativeFaceWrapper");
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("FACE Core API is absent. You should include FACE Core API to your project.");
        }

        Method initnativeFaceWrapperMethod = ReferenceManager.getExecutionCallbackMethod(wrapperClass,
                "initNativeFaceWrapper", new Class[]{Context.class});
        // The method is invoked with a null receiver, and a null return raises a
        // NullPointerException.
        Object executionCallback = ReferenceManager.executeCallback(null, initnativeFaceWrapperMethod, context);
        Objects.requireNonNull(executionCallback, "FACE Core was not initialized. FACE API and FACE Core versions are not compatible");
    }
}
