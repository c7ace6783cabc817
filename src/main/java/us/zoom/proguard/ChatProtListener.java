package us.zoom.proguard;

/** A listener of the messaging engine's chat-protocol events. */
public interface ChatProtListener {
}
