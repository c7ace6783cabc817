/*
 * parse hands the body array to the recursive parseParts. Any JSONException, such as text that is
 * not an object or a body element that is not an object, makes the whole result null rather than a
 * partial message.
 */
package us.zoom.proguard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a chat-bot message: {"body": [part...]}, where a part is {"type": "section", "sections": [part...]},
 * {"type": "files", "files": [{"file_index": n}...]} or {"type": t, "text": s}.
 */
public class RobotMessageParser {
    public static RobotMessage parse(String json, MessengerProvider provider) {
        try {
            // A missing body gives a message with an empty part list.
            return new RobotMessage(parseParts(new JSONObject(json).optJSONArray("body")));
        } catch (JSONException e) {
            return null;
        }
    }

    private static List<MessagePart> parseParts(JSONArray array) throws JSONException {
        List<MessagePart> parts = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject part = array.getJSONObject(i);
            String type = part.optString("type");
            if ("section".equals(type)) {
                // Recurses into the section's own parts; a section without "sections" becomes an
                // empty group.
                parts.add(new GroupPart(parseParts(part.optJSONArray("sections"))));
            } else if ("files".equals(type)) {
                List<RobotFile> files = new ArrayList<>();
                JSONArray fileArray = part.optJSONArray("files");
                for (int j = 0; fileArray != null && j < fileArray.length(); j++) {
                    RobotFile file = new RobotFile();
                    // A file entry without "file_index" gets index 0.
                    file.fileIndex = fileArray.getJSONObject(j).optLong("file_index");
                    files.add(file);
                }
                parts.add(new FileListPart(files));
            } else {
                // A part without "type" gets type "" and falls here; its text is null when "text"
                // is absent.
                parts.add(new MessagePart(type, part.optString("text", null)));
            }
        }
        return parts;
    }
}
