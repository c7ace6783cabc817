package us.zoom.zmsg.view.mm;

/** Held by MMMessageItem (extraInfo); nothing of it is read yet. */
public class MessageItemExtra {
}
