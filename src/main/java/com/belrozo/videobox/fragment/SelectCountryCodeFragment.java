/*
 * Dialog fragment that lists CountryCodeItem entries, passed as a serialized ArrayList under
 * "supportCountryCodes", and filters them as the user types. Tapping a row returns that item's
 * calling code together with the "supportSip" flag through setTabletFragmentResult, then finishes
 * with RESULT_OK. Subclasses supply a layout containing listView, edtSearch and btnCancel2, and
 * set up root-view clicks. onRootViewClicked and onKeyboardClosed clear the search field's focus
 * and hide the keyboard. adjustDialogSize caps the window height based on the root view's measured
 * height.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.belrozo.videobox.CountryCodeItem;

import java.util.ArrayList;

import us.zoom.proguard.BundleHelper;
import us.zoom.uicommon.fragment.BaseDialogFragment;
import us.zoom.videomeetings.R;

/** Lists the calling codes of arg supportCountryCodes with a search; picking one ends with it as result. */
public abstract class SelectCountryCodeFragment extends BaseDialogFragment implements View.OnClickListener {

    protected View rootView;
    private EditText searchEdit;

    protected abstract int getLayoutResId();

    protected abstract void setupRootClickListener();

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The cast is unchecked. A missing key gives null, which becomes an empty list below.
        ArrayList<CountryCodeItem> items = (ArrayList<CountryCodeItem>) args.getSerializable("supportCountryCodes");
        // An absent flag reads as false, and that value is returned with any pick.
        boolean supportSip = args.getBoolean("supportSip");
        // ArrayAdapter's filter compares against each item's toString, matching a prefix of the
        // whole string or of any space-separated word, ignoring case. For example, "king" finds
        // "United Kingdom (+44)".
        ArrayAdapter<CountryCodeItem> adapter = new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_list_item_1, items != null ? items : new ArrayList<>());
        ListView listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Bundle result = new Bundle();
            // getItem reads the filtered list, so position refers to the row as shown after a
            // search.
            result.putString(BundleHelper.RESULT_COUNTRY_CODE, adapter.getItem(position).countryCode);
            result.putBoolean(BundleHelper.RESULT_IS_SIP, supportSip);
            setTabletFragmentResult(result);
            finishFragment(Activity.RESULT_OK);
        });
        searchEdit = rootView.findViewById(R.id.edtSearch);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts an asynchronous refilter; an empty string restores the full
                // list.
                adapter.getFilter().filter(s);
            }
        });
        rootView.findViewById(R.id.btnCancel2).setOnClickListener(this);
        setupRootClickListener();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel2) {
            // Clearing the text fires afterTextChanged, which resets the filter and shows every
            // item again.
            searchEdit.setText("");
        }
    }

    protected void onRootViewClicked() {
        onKeyboardClosed();
    }

    protected void onKeyboardClosed() {
        searchEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /** Keeps the dialog's width; its height follows the content up to 80% of the screen. */
    protected void adjustDialogSize(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Example: on a 2000-pixel-tall screen the cap is 1600. A root 1700 pixels tall pins the
        // window at 1600, while a 900-pixel root leaves it at WRAP_CONTENT.
        int max = (int) (getResources().getDisplayMetrics().heightPixels * 0.8f);
        // rootView.getHeight() is 0 before layout, so a call made that early picks WRAP_CONTENT.
        int height = rootView.getHeight() >= max ? max : ViewGroup.LayoutParams.WRAP_CONTENT;
        // The layout is set only when the height changes, and the window's current width is kept.
        if (window.getAttributes().height != height) {
            window.setLayout(window.getAttributes().width, height);
        }
    }
}
