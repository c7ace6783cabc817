/*
 * Fragment that builds, without a layout file, a RecyclerView of the login app's saved accounts
 * through SigninHistoryAdapter. The page type is read from ARG_PAGE_TYPE by enum name. When the
 * adapter reports a switch request, the login app is asked to switch to that uid, and the list is
 * redrawn only if the switch returns true.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.fragment.adapter.SigninHistoryAdapter;
import com.belrozo.videobox.fragment.adapter.SigninHistoryAdapter.SwitchAccountPageType;
import com.belrozo.videobox.ptapp.PTLoginApp;
import com.belrozo.videobox.ptapp.ZmPTApp;

import us.zoom.uicommon.fragment.ZMFragment;

/** The accounts signed in on this device (page type from ARG_PAGE_TYPE, History if none); a tap switches to one. */
public class SigninHistoryFragment extends ZMFragment {
    public static final String ARG_PAGE_TYPE = "pageType";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        PTLoginApp loginApp = ZmPTApp.getInstance().getLoginApp();
        SigninHistoryAdapter adapter = new SigninHistoryAdapter(requireActivity(),
                SwitchAccountPageType.valueOf(args.getString(ARG_PAGE_TYPE, SwitchAccountPageType.History.name())));
        adapter.setAccounts(loginApp.savedAccounts);
        // isSignedOut and snsType are not read here; only zoomUid is passed to switchAccount.
        adapter.setOnSwitchAccountListener((isSignedOut, zoomUid, snsType) -> {
            if (loginApp.switchAccount(zoomUid)) {
                // A failed switch leaves the list as it was.
                adapter.notifyDataSetChanged();
            }
        });
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        return list;
    }
}
