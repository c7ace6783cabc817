package us.zoom.proguard;

/** The preview card of a link in a message, as the chat bot that unfurled the link sent it. */
public class LinkUnfurling {
    public final RobotMessage robotMessage;
    public final String sessionId;
    public final String messageId;

    private LinkUnfurling(RobotMessage robotMessage, String sessionId, String messageId) {
        this.robotMessage = robotMessage;
        this.sessionId = sessionId;
        this.messageId = messageId;
    }

    public static LinkUnfurling create(RobotMessage robotMessage, String sessionId, String messageId,
                                       boolean isUnfurling, MessengerProvider provider) {
        return robotMessage == null ? null : new LinkUnfurling(robotMessage, sessionId, messageId);
    }

    /** A card with something to show. */
    public boolean isValid() {
        return !ListUtil.isEmpty(robotMessage.getParts());
    }
}
