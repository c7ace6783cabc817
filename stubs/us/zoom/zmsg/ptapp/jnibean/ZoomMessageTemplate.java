// Stand-in for the messaging engine's (JNI) message template decoder: decodes the chat-bot JSON that a message of
// the ZoomMessenger stand-in carries.
package us.zoom.zmsg.ptapp.jnibean;

import com.belrozo.videobox.ptapp.IMProtos;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

public class ZoomMessageTemplate {
    private final ZoomMessenger messenger;

    public ZoomMessageTemplate(ZoomMessenger messenger) {
        this.messenger = messenger;
    }

    private ZoomMessage find(String sessionId, String guid) {
        ZoomChatSession session = messenger.getSessionById(sessionId);
        return session == null ? null : session.getMessageByXMPPGuid(guid);
    }

    /** The bot message of the given message, or null if it carries none; JSON that is no object is unsupported. */
    public IMProtos.RobotMsg robotDecode(String sessionId, String msgGuid) {
        ZoomMessage message = find(sessionId, msgGuid);
        if (message == null || message.robotJson == null) {
            return null;
        }
        boolean unsupported = false;
        try {
            new JSONObject(message.robotJson);
        } catch (JSONException e) {
            unsupported = true;
        }
        return IMProtos.RobotMsg.newBuilder().setJsonMsg(message.robotJson).setIsUnSupportRobotMessage(unsupported).build();
    }

    public boolean isOnlyVisibleToYou(String sessionId, String msgId) {
        ZoomChatSession session = messenger.getSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(msgId);
        return message != null && message.onlyVisibleToYou;
    }
}
