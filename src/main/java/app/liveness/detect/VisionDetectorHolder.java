/*
 * A DetectorHolder fixed to detectors that read raw frame buffers.
 */
package app.liveness.detect;

public abstract class VisionDetectorHolder extends DetectorHolder<ByteBufferDetector> {
    public VisionDetectorHolder(ByteBufferDetector detector) {
        super(detector);
    }
}
