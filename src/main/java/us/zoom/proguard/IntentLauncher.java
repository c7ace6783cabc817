package us.zoom.proguard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Starts the activity an intent names; from a context outside an activity it starts in a new task. */
public class IntentLauncher {
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
