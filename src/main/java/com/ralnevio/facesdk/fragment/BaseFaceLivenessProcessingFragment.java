/*
 * Subclasses supply the layout id and look up the views in it; onCreateView inflates the layout
 * and wires the buttons. The host must be a LivenessCaptureActivity, or requireActivity's cast
 * throws, and each button getter must return a view.
 */
package com.ralnevio.facesdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralnevio.facesdk.LivenessCaptureActivity;

/**
 * The screen shown while a liveness check is processed, and the retry advice after a failed one:
 * close and cancel end the liveness screen with the last response, retry starts another attempt.
 */
public abstract class BaseFaceLivenessProcessingFragment extends Fragment {

    public abstract int getResourceLayoutId();

    public abstract void faceSdkError(int[] messageIds);

    public abstract View getProcessingLayout(View rootView);

    public abstract View getRetryLayout(View rootView);

    public abstract View getCloseButton(View rootView);

    public abstract View getCancelButton(View rootView);

    public abstract View getRetryButton(View rootView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getResourceLayoutId(), container, false);
        final LivenessCaptureActivity activity = (LivenessCaptureActivity) requireActivity();
        View.OnClickListener finish = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and cancel share this listener; livenessResponse is read at click time,
                // not when the view is made.
                activity.finishWithResponse(activity.livenessResponse);
            }
        };
        getCloseButton(rootView).setOnClickListener(finish);
        getCancelButton(rootView).setOnClickListener(finish);
        getRetryButton(rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.retryLiveness();
            }
        });
        return rootView;
    }
}
