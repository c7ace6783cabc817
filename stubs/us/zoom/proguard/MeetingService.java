// Stand-in for the meeting engine's service that chat reaches through ServiceLocator: joining by URL makes that
// meeting the one the engine is in (the meeting screens themselves are not started).
package us.zoom.proguard;

public class MeetingService {
    /** The URL of the meeting joined last, null before any. */
    public String joinedMeetingUrl;

    public void joinMeetingByURL(String url, boolean showWaiting) {
        joinedMeetingUrl = url;
    }
}
