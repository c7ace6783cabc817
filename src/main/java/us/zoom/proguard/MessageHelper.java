package us.zoom.proguard;

import com.belrozo.videobox.ptapp.IMProtos;

import us.zoom.zmsg.ptapp.jnibean.ZoomMessage;

/**
 * Builds a MessageInfo proto that carries only the message's server-side time.
 */
public class MessageHelper {
    public IMProtos.MessageInfo getMessageInfo(ZoomMessage message) {
        return IMProtos.MessageInfo.newBuilder().setSvrTime(message.getServerSideTime()).build();
    }
}
