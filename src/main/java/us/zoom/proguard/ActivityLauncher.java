package us.zoom.proguard;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher {

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
