/*
 * A base class that exposes one detector of the given type as a public field.
 */
package app.liveness.detect;

public abstract class DetectorHolder<D extends Detector> {
    public D detector;

    public DetectorHolder(D detector) {
        this.detector = detector;
    }
}
