package us.zoom.zmsg.view.mm;

/** Held by MMMessageItem (atSpans); nothing of it is read yet. */
public class MMMessageItemAtNameSpan {
}
