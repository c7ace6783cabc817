/*
 * Runnable that finds faces in one frame with the module's detector, hands them to
 * processDetections and then clears the module's processing flag.
 */
package app.liveness.detect;

import com.ralnevio.common.utils.RegulaLog;

import java.nio.ByteBuffer;
import java.util.List;

import app.face.model.FaceAttributes;

public class DetectionTask implements Runnable {
    public final ByteBuffer frame;

    public final int width;
    public final int height;
    public final int rotation;

    public final FaceDetectorModule detectionModule;

    public DetectionTask(FaceDetectorModule detectionModule, ByteBuffer frame, int width, int height, int rotation) {
        this.detectionModule = detectionModule;
        this.frame = frame;

        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    @Override
    public void run() {
        RegulaLog.d("Run face detection");
        ByteBufferDetector detector = detectionModule.detector;

        List<FaceAttributes> faceAttributes = detector.detectFaces(this.frame, this.width, this.height, this.rotation);
        detectionModule.processDetections(faceAttributes, this.frame);

        // The flag is cleared here as well because processDetections returns without clearing it
        // once detection is done or has just completed.
        FaceDetectorModule.setProcessing(this.detectionModule, false);
    }
}
