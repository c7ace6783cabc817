package us.zoom.uicommon.activity;

import androidx.appcompat.app.AppCompatActivity;

public class ZMActivity extends AppCompatActivity {

    /** This activity has no finish-by-swipe gesture, so there is nothing to turn off. */
    public void disableFinishActivityByGesture(boolean disable) {
    }

    public void zm_requestPermissions(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }
}
