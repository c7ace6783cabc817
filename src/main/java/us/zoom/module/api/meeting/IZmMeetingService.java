package us.zoom.module.api.meeting;

import androidx.fragment.app.FragmentManager;

/** The meeting module's service, as other modules reach it through ModuleRegistry. */
public interface IZmMeetingService {
    /** Tells the user that the app may not use permission and where to allow it. */
    void showPermissionUnableAccessDialog(FragmentManager fragmentManager, String permission);
}
