// Stand-in for the messaging engine's (JNI) embedded file integration manager (a channel's linked cloud-storage
// folder): rootNodes holds, per session id, the id of the folder the server linked to it.
package us.zoom.zmsg.ptapp.mgr;

import java.util.HashMap;
import java.util.Map;

public class EmbeddedFileIntegrationMgr {
    public final Map<String, String> rootNodes = new HashMap<>();

    public String getRootNodeInfoFromCache(String sessionId) {
        return rootNodes.get(sessionId);
    }
}
