package us.zoom.proguard;

/** The services one part of the app reaches in another. */
public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final MeetingService meetingService = new MeetingService();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public MeetingService meetingService() {
        return meetingService;
    }
}
