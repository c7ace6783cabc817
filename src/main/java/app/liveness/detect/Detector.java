/*
 * The base contract for detectors: check availability, then release when done.
 */
package app.liveness.detect;

public interface Detector {
    boolean isAvailable();

    /**
     * Removes detector
     */
    void release();
}
