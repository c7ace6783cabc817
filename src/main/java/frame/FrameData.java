/*
 * Carries one camera frame's raw bytes with its pixel size and rotation, as plain public mutable
 * fields.
 */
package frame;

/**
 * One NV21 camera frame.
 */
public class FrameData {
    public byte[] data;
    public int width;
    public int height;
    public int rotation;

    public FrameData(byte[] data, int width, int height, int rotation) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }
}
