package us.zoom.proguard;

/** The screen a message item belongs to (MMMessageItem.getMessenger()). */
public interface MessageListener {
}
