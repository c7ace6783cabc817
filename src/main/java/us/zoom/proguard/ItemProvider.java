package us.zoom.proguard;

/** Hands on the message list's items (MMMessageListData passes it to the item's build options). */
public class ItemProvider {
}
