package us.zoom.core.model;

/** The process (mainboard) a module is created for. */
public enum ZmMainboardType {
    /**
     * The only value, so every module is created for this mainboard.
     */
    zVideoApp
}
