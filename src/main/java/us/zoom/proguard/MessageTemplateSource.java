package us.zoom.proguard;

/** Where a chat-bot card comes from (its app); handed on to the card's sections. */
public class MessageTemplateSource {
}
