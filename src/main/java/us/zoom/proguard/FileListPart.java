/*
 * A message part of type "files" with no text, carrying the bot message's file list.
 */
package us.zoom.proguard;

import java.util.List;

/** The files of a chat-bot message. */
public class FileListPart extends MessagePart {
    private final List<RobotFile> files;

    public FileListPart(List<RobotFile> files) {
        super("files", null);
        this.files = files;
    }

    public List<RobotFile> getFiles() {
        return files;
    }
}
