package us.zoom.zmsg.model;

/** Held by MMMessageItem; nothing of it is read yet. */
public class PinMsgAction {
}
