// Stand-in for the messaging engine's (JNI) group bean: a channel or group chat of the ZoomMessenger stand-in.
// The public fields are its state as the chat server sets it.
package us.zoom.zmsg.ptapp.jnibean;

public class ZoomGroup {
    public boolean archiveChannel, groupOperatorable, broadcast;

    public boolean isArchiveChannel() {
        return archiveChannel;
    }

    /** Whether I may operate the group (owner or admin). */
    public boolean isGroupOperatorable() {
        return groupOperatorable;
    }

    public boolean isBroadcast() {
        return broadcast;
    }
}
