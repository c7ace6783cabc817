package us.zoom.proguard;

/** Held by MMMessageItem; nothing of it is read yet. */
public class MessageSpanInfo {
}
