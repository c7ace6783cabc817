package us.zoom.proguard;

/** A file of a chat-bot message, and where it lies on this device once downloaded. */
public class RobotFile {
    public long fileIndex;
    public String messageId, sessionId, localFilePath;

    public Editor edit() {
        return new Editor();
    }

    public class Editor {
        public long getFileIndex() {
            return fileIndex;
        }

        public void setMessageId(String id) {
            messageId = id;
        }

        public void setSessionId(String id) {
            sessionId = id;
        }

        public void setLocalFilePath(String path) {
            localFilePath = path;
        }
    }
}
