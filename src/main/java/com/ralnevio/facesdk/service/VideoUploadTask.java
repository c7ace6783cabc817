/*
 * Uploads a recorded liveness video file to the service and then deletes it. It does nothing when
 * the file is missing. Otherwise it builds a tag from the reason code, posts the file bytes as
 * video/mp4 to the liveness endpoint with the request id and try number, and logs the response.
 */
package com.ralnevio.facesdk.service;

import com.ralnevio.common.utils.FileUtil;
import com.ralnevio.common.utils.RegulaLog;

import app.facematch.ApiResult;

import java.io.File;
import java.util.Collections;
import java.util.Map;

public class VideoUploadTask implements Runnable {

    public final SimpleLivenessService service;
    public final String videoPath;
    public final int reason;
    public final boolean withPrefix;
    public final ServiceContract.RequestParams params;

    public VideoUploadTask(
            SimpleLivenessService service,
            String videoPath,
            int reason,
            boolean withPrefix,
            ServiceContract.RequestParams params
    ){
        this.service = service;
        this.videoPath = videoPath;
        this.reason = reason;
        this.withPrefix = withPrefix;
        this.params = params;
    }

    @Override
    public void run() {
        File videoFile = new File(videoPath);
        if(!videoFile.exists()) {
            return;
        }

        String sReason;
        // Reason codes 0 to 3 map to names; any other code becomes unknown.
        switch (reason) {
            case 0: sReason = "default"; break;
            case 1: sReason = "aborted"; break;
            case 2: sReason = "timeout"; break;
            case 3: sReason = "inactive"; break;
            default: sReason = "unknown";
        }

        // Without the prefix flag the tag gains liveness_, so reason 2 gives liveness_timeout;
        // with the flag, timeout is sent as is.
        if (!withPrefix) sReason = "liveness_" + sReason;

        // With id abc and try 1, the URL is the endpoint followed by
        // /api/liveness?tag=liveness_timeout&id=abc&try_id=1.
        String url = String.format(
                "%s%s?tag=%s&id=%s&try_id=%s",
                service.endpoint,
                "/api/liveness",
                sReason,
                params.getId(),
                params.getTryId()
        );

        Map<String, String> headers = Collections.singletonMap("Content-Type", "video/mp4");
        ApiResult result = service.post(
                url,
                headers,
                FileUtil.readFile(videoPath)
        );

        RegulaLog.d(String.format("Liveness video has been uploaded, response: %s | error: %s", result.body, result.error != null ? result.error.getMessage() : "null"));

        // The file is deleted once post returns, whether or not result.error is set.
        videoFile.delete();
    }
}
