/*
 * A country-code picker shown as a dialog, built on the shared SelectCountryCodeFragment with its
 * own layout, root-click wiring, cancel button and result delivery. showDialog packs the phone
 * number, country code, supported country list and SIP flag into the arguments and shows the
 * fragment synchronously. When the fragment is shown as an AlertDialog, onViewCreated moves the
 * view into that dialog and resizes it after every layout pass. Results go out through
 * BundleHelper.sendResult, and null results are dropped.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.CountryCodeItem;
import com.belrozo.videobox.fragment.SelectCountryCodeFragment;

import java.util.ArrayList;

import us.zoom.libtools.ZmBaseApplication;
import us.zoom.videomeetings.R;

public class CountryCodeDialogFragment extends SelectCountryCodeFragment {

    public static final String TAG = "SelectCountryCodeDialogFragment";

    @Override
    protected int getLayoutResId() {
        return R.layout.zm_new_select_country_code;
    }

    @Override
    protected void setupRootClickListener() {
        // If rootView is still null, no root click listener is attached.
        if (this.rootView == null) {
            return;
        }
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRootViewClicked();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles the click first; the second cancel button then also closes the
        // keyboard.
        if (v.getId() == R.id.btnCancel2) {
            onKeyboardClosed();
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog comes from DialogUtils with a factor of 0.7f, the same value
        // MMThreadsDialogFragment uses.
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context ctx = ZmBaseApplication.getAppContext();
        int paddingSmall = ctx.getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size);
        // Only the bottom gets padding; the left, top and right padding are set to zero, replacing
        // any from the layout.
        view.setPadding(0, 0, 0, paddingSmall);
        final Dialog dialog = getDialog();
        // The view is moved into the dialog only when it is an AlertDialog and the fragment is
        // showing as a dialog; otherwise the view is left where it is.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
            // Resize the dialog whenever the content is laid out again
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // This runs on every layout change and the listener is never removed, so the
                    // size follows the content for the fragment's lifetime.
                    adjustDialogSize(dialog);
                }
            });
        }
    }

    @Override
    public void setTabletFragmentResult(Bundle result) {
        if (result == null) {
            return;
        }
        BundleHelper.sendResult(this, result);
    }

    public static void showDialog(FragmentManager fm,
                                  String phoneNumber, int countryCode,
                                  ArrayList<CountryCodeItem> supportCountryCodes, boolean hasSip) {
        // When shouldShow returns false for this TAG, no fragment is created and the call does
        // nothing.
        if (us.zoom.uicommon.fragment.BaseDialogFragment.shouldShow(fm, TAG, null)) {
            CountryCodeDialogFragment dialog = new CountryCodeDialogFragment();

            Bundle args = new Bundle();
            BundleHelper.fillArguments(args, phoneNumber, countryCode);
            // These argument keys are literal strings, so any code that reads them must use
            // exactly the same spelling.
            args.putSerializable("supportCountryCodes", supportCountryCodes);
            args.putBoolean("supportSip", hasSip);
            dialog.setArguments(args);
            // showNow commits the transaction at once, so the fragment is attached by the time
            // this method returns.
            dialog.showNow(fm, TAG);
        }
    }
}
