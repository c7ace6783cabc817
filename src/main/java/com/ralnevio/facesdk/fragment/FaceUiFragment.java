package com.ralnevio.facesdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralnevio.facesdk.R;
import com.ralnevio.facesdk.view.NotificationTextView;

/**
 * The user interface shown over the camera during a face scan: the hint text.
 */
public class FaceUiFragment extends Fragment {
    public NotificationTextView notificationTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.facesdk_fragment_face_ui, container, false);
        notificationTextView = view.findViewById(R.id.notificationTextView);
        return view;
    }

    public void setNotificationStatusText(String text) {
        notificationTextView.setHintText(text);
    }

    /** Stops the hint's blinking: the face is where it should be. */
    public void clearNotificationStatus() {
        notificationTextView.stopBlink();
        notificationTextView.animationRunning = false;
        notificationTextView.clearAnimation();
    }
}
