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

    /** Audited channels count the auditor among their members. */
    public boolean audited;
    public int buddyCount;

    public boolean isAudited() {
        return audited;
    }

    /** The number of members, me included. */
    public int getBuddyCount() {
        return buddyCount;
    }
}
