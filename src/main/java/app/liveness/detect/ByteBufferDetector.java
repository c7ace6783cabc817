/*
 * A Detector that reads a raw frame buffer with its size and rotation, returning face attributes.
 */
package app.liveness.detect;

import app.face.model.FaceAttributes;

import java.nio.ByteBuffer;
import java.util.List;

public interface ByteBufferDetector extends Detector {
    List<FaceAttributes> detectFaces(ByteBuffer buffer, int width, int height, int rotation);
}
