package us.zoom.zmsg.view.mm.message;

/** Gets the user's actions on a message row; the chat screen that handles them implements it. */
public interface OnMessageActionListener {
}
