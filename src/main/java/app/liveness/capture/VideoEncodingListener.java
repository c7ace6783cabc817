/*
 * Uploads the recorded video for a capture attempt once encoding ends, then deletes the local file
 * when the upload reports a result. It builds a SimpleLivenessService from the service URL and the
 * SDK's interceptor and runs a VideoUploadTask on a one-off single-thread executor.
 */
package app.liveness.capture;

import android.content.Intent;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.common.video.Encoder;
import com.ralnevio.facesdk.FaceDetectionActivity;
import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.listener.NetworkInterceptorListener;
import com.ralnevio.facesdk.service.ServiceContract;
import com.ralnevio.facesdk.service.SimpleLivenessService;
import com.ralnevio.facesdk.service.VideoUploadTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import liveness.LivenessResponse;

public class VideoEncodingListener implements Encoder.EncoderListener {
    public final FaceDetectionActivity faceCapture;
    public final int tryId;

    @Override
    public void videoEncodingFinished(int status, final String videoPath) {
        final File videoFile = new File(videoPath);
        // If the file is missing, the callback ends without uploading or logging.
        if (!videoFile.exists()) return;

        Intent intent = faceCapture.getIntent();
        String defaultServiceUrl = FaceSDK.Instance().serviceUrl;
        // The intent's serviceUrl extra is used whenever the activity has an intent, even if that
        // extra is absent; the SDK default applies only when there is no intent.
        String serviceUrl = intent != null ? intent.getStringExtra("serviceUrl") : defaultServiceUrl;

        SimpleLivenessService.SimpleLivenessOptions options = new SimpleLivenessService.SimpleLivenessOptions(serviceUrl);
        WeakReference<NetworkInterceptorListener> interceptorListenerWeakReference = FaceSDK.Instance().interceptorListener;
        // The interceptor is held weakly, so the option may receive null if it has been collected.
        if (interceptorListenerWeakReference != null) {
            options.interceptorListener = interceptorListenerWeakReference.get();
        }
        SimpleLivenessService livenessService = new SimpleLivenessService(options);

        // Read now, so the upload uses the video status and size setting in effect when encoding
        // finished.
        final int videoStatus = FaceDetectionActivity.getVideoConfig(faceCapture).getCurrentVideoStatus();
        final boolean useFixedSize = FaceDetectionActivity.getSizeConfig(faceCapture).getIsFixedVideoSize();
        // These params belong to this upload alone. They carry the session id and the tryId fixed
        // at construction, are never prefixed, and delete the video on any result.
        ServiceContract.RequestParams params = new ServiceContract.RequestParams() {
            @Override
            public String getId() {
                return faceCapture.sessionId;
            }

            @Override
            public void setResult(LivenessResponse result) {
                videoFile.delete();
            }

            @Override
            public boolean isPrefixed() {
                return false;
            }

            @Override
            public int getTryId() {
                return tryId;
            }
        };

        RegulaLog.d("Start uploading liveness video with flag state: " + videoStatus);
        ExecutorService uploader = Executors.newSingleThreadExecutor();
        uploader.execute(new VideoUploadTask(livenessService, videoPath, videoStatus, useFixedSize, params));
        // The queued upload still runs to completion, but no further tasks are accepted.
        uploader.shutdown();
    }

    public VideoEncodingListener(FaceDetectionActivity faceCapture, int tryId) {
        this.faceCapture = faceCapture;
        this.tryId = tryId;
    }
}
