package us.zoom.zmsg.model;

import us.zoom.zmsg.ptapp.jnibean.ZoomMessage;

/** One file of a chat message as the message list shows it. */
public class MMZoomFile {
    private final long fileIndex;
    private final boolean isGiphy;
    private final boolean isWhiteboardPreview;
    private int asyncRestrictionResult;

    public MMZoomFile(ZoomMessage.FileInfo info) {
        fileIndex = info.fileIndex;
        isGiphy = info.giphy;
        isWhiteboardPreview = info.whiteboardPreview;
    }

    public long getFileIndex() {
        return fileIndex;
    }

    public boolean getIsGiphy() {
        return isGiphy;
    }

    public boolean isWhiteboardPreview() {
        return isWhiteboardPreview;
    }

    /** The result of the server's check (e.g. data-loss prevention) that may hold the file back. */
    public void setAsyncRestrictionResult(int result) {
        asyncRestrictionResult = result;
    }
}
