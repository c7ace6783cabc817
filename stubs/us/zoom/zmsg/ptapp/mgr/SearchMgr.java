// Stand-in for the messaging engine's (JNI) search manager: the app only hands it on, so it has no members yet.
package us.zoom.zmsg.ptapp.mgr;

public class SearchMgr {
}
