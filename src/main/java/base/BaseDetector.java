package base;

/**
 * Base of the SDK's face detectors.
 */
public abstract class BaseDetector {
}
