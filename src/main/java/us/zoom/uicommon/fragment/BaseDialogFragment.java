package us.zoom.uicommon.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class BaseDialogFragment extends DialogFragment {

    private Bundle tabletResult;

    /** The result that goes back with {@link #finishFragment(int)}. */
    public void setTabletFragmentResult(Bundle result) {
        tabletResult = result;
    }

    public void finishFragment(int resultCode) {
        FragmentActivity activity = getActivity();
        if (activity != null && !getShowsDialog()) {
            activity.setResult(resultCode, tabletResult == null ? null : new Intent().putExtras(tabletResult));
        }
        finishFragment(true);
    }

    /** Closes the dialog, or the activity that hosts this fragment. */
    public void finishFragment(boolean animate) {
        if (getShowsDialog()) {
            super.dismiss();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** False while a fragment with this tag is already shown. */
    public static boolean shouldShow(FragmentManager fm, String tag, Bundle args) {
        return fm != null && fm.findFragmentByTag(tag) == null;
    }
}
