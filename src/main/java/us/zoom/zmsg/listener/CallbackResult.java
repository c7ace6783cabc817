package us.zoom.zmsg.listener;

/** How a request to the messaging engine ended. */
public enum CallbackResult {
    SUCCESS
}
