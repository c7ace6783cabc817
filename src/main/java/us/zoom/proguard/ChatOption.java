package us.zoom.proguard;

/** The options of a chat product's screens (team chat, meeting chat). */
public interface ChatOption {
}
