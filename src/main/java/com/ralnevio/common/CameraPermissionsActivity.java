/*
 * Lets a screen ask to open a camera activity without checking the camera permission itself. If
 * the permission is already granted, it forwards at once. Otherwise it asks the user and forwards
 * only on a grant, closing itself either way.
 */
package com.ralnevio.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralnevio.common.utils.PermissionUtil;

/**
 * Asks for the camera, then opens the camera screen named by the extra {@code camActivityType}
 * with the extras it was given; without the permission it just closes.
 */
public class CameraPermissionsActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionUtil.isPermissionGranted(this, Manifest.permission.CAMERA)) {
            startCameraActivity();
        } else if (savedInstanceState == null) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result array can come back empty when the request is interrupted, and that counts as
        // a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCameraActivity();
        } else {
            finish();
        }
    }

    private void startCameraActivity() {
        // The extra must hold an Activity class; every extra, this one included, is copied onto
        // the new intent.
        Intent intent = new Intent(this, (Class<?>) getIntent().getSerializableExtra("camActivityType"));
        intent.putExtras(getIntent());
        startActivity(intent);
        // Finishing here keeps this screen out of the back stack, so Back from the camera screen
        // does not land on it.
        finish();
    }
}
