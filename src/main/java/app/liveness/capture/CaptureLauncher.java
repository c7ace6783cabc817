/*
 * Starts the camera flow and later closes it, with the boolean started tracking whether a launch
 * is in effect. launchCamera packs its settings into an intent for CameraPermissionsActivity and
 * starts it. closeCamera clears started and broadcasts a "finishActivity" action.
 */
package app.liveness.capture;

import android.content.Context;
import android.content.Intent;

import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.facesdk.callback.FaceCaptureCallback;
import com.ralnevio.facesdk.callback.LivenessCallback;
import com.ralnevio.facesdk.configuration.CameraConfiguration;

public abstract class CaptureLauncher {
    public String serviceUrl = "https://faceapi.example";

    public LivenessCallback livenessCallback;
    public FaceCaptureCallback captureCallback;

    public boolean started;

    public void launchCamera(Context context, CameraConfiguration configuration, Class<?> camActivityType) {
        Intent intent = new Intent(context, CameraPermissionsActivity.class);
        intent.putExtra("configuration", configuration);
        intent.putExtra("camActivityType", camActivityType);

        // The liveness-recording flag is true only while serviceUrl still holds its initial value;
        // assigning any other URL turns recording off for the next launch.
        intent.putExtra("DoRecordLiveness", serviceUrl.equals("https://faceapi.example"));

        intent.putExtra("serviceUrl", serviceUrl);

        // Needed when context is not an Activity, since Android refuses startActivity from such
        // contexts without this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        started = true;
    }

    public void closeCamera(Context context) {
        started = false;
        Intent intent = new Intent("finishActivity");
        // Limiting the broadcast to this app's package keeps other apps from receiving the finish
        // request.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
