/*
 * Provides the liveness processing screen on top of BaseFaceLivenessProcessingFragment by
 * supplying its layout id and looking up its processing layout, retry layout and buttons by id.
 * onCreateView takes the root view from the superclass call, keeps the guidelines TextView and
 * tints the progress spinner. faceSdkError later writes into that kept TextView, so it must run
 * only after onCreateView has returned a non-null root.
 */
package com.ralnevio.facesdk.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.facesdk.R;

public final class LivenessProcessingFragment extends BaseFaceLivenessProcessingFragment {

	/**
	 * Assigned only in onCreateView; stays null before that call or when the superclass returns no
	 * root view.
	 */
	public TextView guidelinesText;

	@Override
	public int getResourceLayoutId() {
		return R.layout.facesdk_fragment_liveness_processing;
	}

	@Override
	public void faceSdkError(int[] messageIDs) {
		// Each resource id becomes one line "- text\n", so two ids give "- A\n- B\n"; an empty
		// array clears the text.
		StringBuilder buffer = new StringBuilder();

		if (messageIDs == null) {
			// A null array falls back to these two retry strings and logs the undefined error
			// before they are shown.
			messageIDs = new int[] { R.string.livenessRetry_text_environment, R.string.livenessRetry_text_subject };
			RegulaLog.e("Not defined error caught");
		}

		for (int message : messageIDs)
			buffer.append(String.format("- %s\n", getString(message)));
		guidelinesText.setText(buffer);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Returns early without looking up any views, which leaves guidelinesText unset.
		if (rootView == null)
			return null;

		guidelinesText = rootView.findViewById(R.id.guidelinesTxt);

		Drawable spinner = ((ProgressBar) rootView.findViewById(R.id.progressBar)).getIndeterminateDrawable();
		// SRC_ATOP paints the colour only over the drawable's existing pixels, so the spinner
		// keeps its shape and changes its colour.
		spinner.setColorFilter(getResources().getColor(R.color.reg_purple), PorterDuff.Mode.SRC_ATOP);
		return rootView;
	}

	/**
	 * These lookups search the given root by id; findViewById gives null if the layout has no view
	 * with that id.
	 */
	@Override
	public View getProcessingLayout(View rootView) {
		return rootView.findViewById(R.id.processingLayout);
	}

	@Override
	public View getRetryLayout(View rootView) {
		return rootView.findViewById(R.id.resultLayout);
	}

	@Override
	public View getCloseButton(View rootView) {
		return rootView.findViewById(R.id.exitBtn);
	}

	@Override
	public View getCancelButton(View rootView) {
		return rootView.findViewById(R.id.cancelBtn);
	}

	@Override
	public View getRetryButton(View rootView) {
		return rootView.findViewById(R.id.retryBtn);
	}
}
