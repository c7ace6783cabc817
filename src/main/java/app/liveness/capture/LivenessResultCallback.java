/*
 * Takes the liveness backend's answer for one capture attempt and either ends the activity with
 * the response or shows retry hints. setResult stores the response on the activity before choosing
 * a path. getId, getTryId and isPrefixed give the service the activity's session id, its attempt
 * count and the keepVideo flag.
 */
package app.liveness.capture;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.facesdk.LivenessCaptureActivity;
import com.ralnevio.facesdk.R;
import com.ralnevio.facesdk.enums.LivenessBackendErrorCode;
import com.ralnevio.facesdk.enums.LivenessErrorCode;
import com.ralnevio.facesdk.enums.LivenessStatus;
import com.ralnevio.facesdk.exception.LivenessBackendException;
import com.ralnevio.facesdk.model.results.LivenessResponse;
import com.ralnevio.facesdk.service.ServiceContract;

public class LivenessResultCallback implements ServiceContract.RequestParams {
    public final LivenessCaptureActivity activity;
    public final boolean keepVideo;

    public LivenessResultCallback(LivenessCaptureActivity activity, boolean keepVideo) {
        this.activity = activity;
        this.keepVideo = keepVideo;
    }

    @Override
    public void setResult(liveness.LivenessResponse result) {
        // Cleared before the early returns, so an ignored or late result still ends the upload
        // state.
        LivenessCaptureActivity.setUploadInProgress(this.activity, false);

        // Results are dropped when the activity no longer awaits one or has already finished.
        if (!activity.awaitingResponse) return;
        if (activity.finished) {
            RegulaLog.d("Activity has already finished");
            return;
        }

        LivenessResponse response = result.response;
        activity.livenessResponse = response;

        boolean task_success = response.getLiveness() == LivenessStatus.PASSED;
        // A pass, or an exception with code API_CALL_FAILED or NO_LICENSE, finishes with the
        // response right away, and no hints are shown in these cases.
        boolean canRetry = response.getException() != null &&
                (response.getException().getErrorCode() == LivenessErrorCode.API_CALL_FAILED ||
                        response.getException().getErrorCode() == LivenessErrorCode.NO_LICENSE);
        if (task_success || canRetry) {
            this.activity.finishWithResponse(this.activity.livenessResponse);
            return;
        }

        // When the activity allows no further attempts, every other failure also finishes with the
        // response.
        if (!this.activity.isRetryAllowed()) {
            this.activity.finishWithResponse(this.activity.livenessResponse);
            return;
        }

        // Stays null when there is no exception, no underlying backend exception, or a backend
        // code the switch does not list, and showRetryHints then receives null.
        int[] hints = null;
        if (response.getException() != null) {
            LivenessBackendException backendException = response.getException().getUnderlyingException();

            if (backendException != null) {
                LivenessBackendErrorCode errorCode = backendException.getErrorCode();

                // UNDEFINED gets both the environment and subject hints, the same as the last case
                // group.
                if (errorCode == LivenessBackendErrorCode.UNDEFINED) {
                    hints = new int[]{R.string.livenessRetry_text_environment, R.string.livenessRetry_text_subject};
                } else {
                    // Backend codes map to hint strings: for example, TRACK_BREAK gives only the
                    // environment hint, SUNGLASSES_DETECTED only the subject hint, and WRONG_VIEW
                    // both.
                    switch (errorCode) {
                        case LOW_QUALITY:
                        case HIGH_ASYMMETRY:
                        case TRACK_BREAK:
                            hints = new int[]{R.string.livenessRetry_text_environment};
                            break;

                        case CLOSED_EYES_DETECTED:
                        case FACE_OVER_EMOTIONAL:
                        case SUNGLASSES_DETECTED:
                        case SMALL_AGE:
                        case HEADDRESS_DETECTED:
                        case MEDICINE_MASK_DETECTED:
                        case OCCLUSION_DETECTED:
                        case FOREHEAD_GLASSES_DETECTED:
                        case MOUTH_OPENED:
                        case ART_MASK_DETECTED:
                            hints = new int[]{R.string.livenessRetry_text_subject};
                            break;

                        case NOT_MATCHED:
                        case IMAGES_COUNT_LIMIT_EXCEEDED:
                        case ELECTRONIC_DEVICE_DETECTED:
                        case WRONG_GEO:
                        case WRONG_OF:
                        case WRONG_VIEW:
                            hints = new int[]{R.string.livenessRetry_text_environment,
                                    R.string.livenessRetry_text_subject};
                            break;
                    }
                }
            }
        }
        activity.showRetryHints(hints);
    }

    @Override
    public String getId() {
        return activity.sessionId;
    }

    @Override
    public boolean isPrefixed() {
        // The service receives keepVideo as its prefixed flag.
        return keepVideo;
    }

    @Override
    public int getTryId() {
        return activity.attemptCount;
    }
}
