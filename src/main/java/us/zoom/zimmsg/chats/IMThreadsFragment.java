package us.zoom.zimmsg.chats;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.proguard.ZmInstanceHolder;
import us.zoom.uicommon.fragment.BaseDialogFragment;
import us.zoom.videomeetings.R;
import us.zoom.zimmsg.view.mm.IMThreadsRecyclerView;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

/** A chat's threads (argument "sessionId"), with the read receipt of my latest message. */
public class IMThreadsFragment extends BaseDialogFragment {
    public static final String ARG_SESSION_ID = "sessionId";

    private IMThreadsRecyclerView threadsView;
    private final ZoomMessenger.ReadReceiptListener readReceiptListener =
            reqId -> threadsView.onReadReceiptReqReturned(reqId);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_mm_threads_fragment, container, false);
        View back = view.findViewById(R.id.btnBack);
        back.setVisibility(isDialogFragment() ? View.GONE : View.VISIBLE);
        back.setOnClickListener(v -> finishFragment(true));
        threadsView = view.findViewById(R.id.threadsRecyclerView);
        threadsView.setSessionId(getArguments() == null ? null : getArguments().getString(ARG_SESSION_ID));
        ZmInstanceHolder.getInstance().getZoomMessenger().addReadReceiptListener(readReceiptListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        ZmInstanceHolder.getInstance().getZoomMessenger().removeReadReceiptListener(readReceiptListener);
        super.onDestroyView();
    }

    /** Keeps the dialog's width; its height follows the content. */
    protected void adjustDialogSize(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(window.getAttributes().width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** True where the screen is shown as a dialog (tablet): it has no back button then. */
    protected boolean isDialogFragment() {
        return false;
    }

    protected String getFragTag() {
        return "IMThreadsFragment";
    }
}
