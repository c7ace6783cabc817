/*
 * Inflates fragment_show_my_qr_code and looks up its views by id once, so the fragment reads them
 * from fields instead of calling findViewById again. A field is null when the layout has no view
 * with that id.
 */
package us.zoom.proguard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrozo.videobox.view.AvatarView;

import us.zoom.videomeetings.R;

/** The views of fragment_show_my_qr_code. */
public class FragmentShowMyQrCodeBinding {
    private final View root;
    public final View btnShare;
    public final ImageView imgQrCode;
    public final View progressBar;
    public final View qrCodePanel;
    public final AvatarView avatarView;
    public final TextView txtScreenName;
    public final TextView txtJobTitle;

    private FragmentShowMyQrCodeBinding(View root) {
        this.root = root;
        btnShare = root.findViewById(R.id.btn_share);
        imgQrCode = root.findViewById(R.id.img_qr_code);
        progressBar = root.findViewById(R.id.progress_bar);
        qrCodePanel = root.findViewById(R.id.qr_code_panel);
        avatarView = root.findViewById(R.id.avatar_view);
        txtScreenName = root.findViewById(R.id.txt_screen_name);
        txtJobTitle = root.findViewById(R.id.txt_job_title);
    }

    /**
     * Passes parent and attachToParent straight to LayoutInflater. When attachToParent is true and
     * parent is non-null, the inflater returns the parent, so root is the parent and the lookups
     * search the whole parent.
     */
    public static FragmentShowMyQrCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentShowMyQrCodeBinding(inflater.inflate(R.layout.fragment_show_my_qr_code, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
