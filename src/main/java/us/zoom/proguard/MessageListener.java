package us.zoom.proguard;

/** The screen a message item belongs to (MMMessageItem.getListener()). */
public interface MessageListener {
}
