/*
 * A liveness check's outcome: status starts UNKNOWN, and the exception stays null unless the
 * one-argument constructor sets it.
 */
package liveness;

import com.ralnevio.facesdk.enums.LivenessStatus;
import com.ralnevio.facesdk.exception.LivenessErrorException;

public class LivenessResult {
    public LivenessStatus status = LivenessStatus.UNKNOWN;
    public LivenessErrorException exception;

    public LivenessResult() {
    }

    public LivenessResult(LivenessErrorException exception) {
        this.exception = exception;
    }
}
