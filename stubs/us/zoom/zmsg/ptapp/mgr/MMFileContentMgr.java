// Stand-in for the messaging engine's (JNI) file content manager; the joined code only hands it on.
package us.zoom.zmsg.ptapp.mgr;

public class MMFileContentMgr {
}
