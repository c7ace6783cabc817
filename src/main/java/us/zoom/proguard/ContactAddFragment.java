/*
 * A dialog fragment that shows one contact's avatar, screen name and an add-contact label, and
 * lets the user confirm adding it or go back. onCreateView inflates the layout, keeps its views
 * and routes both buttons to onClick. onActivityCreated runs afterwards and fills those views, so
 * the views must already exist. It reads a jid and a serialized contact from the arguments, then
 * takes the contact either from the passed object or from a buddy lookup on the messenger.
 * Confirming returns a copy of the original arguments as the result.
 */
package us.zoom.proguard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrozo.videobox.view.AvatarView;

import us.zoom.videomeetings.R;
import us.zoom.zmsg.model.ZmBuddyMetaInfo;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

public class ContactAddFragment extends us.zoom.uicommon.fragment.BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument key for the serialized ZmBuddyMetaInfo; it is only used when the jid counts as a
     * non-buddy jid.
     */
    public static final String ARG_CONTACT = "contact";
    /**
     * Argument key for the contact jid; if it is null or empty, the views keep their layout
     * defaults.
     */
    public static final String ARG_JID = "jid";

    private Button addButton;
    private AvatarView avatarView;
    private View backButton;
    private TextView labelView;
    private ZmBuddyMetaInfo contactInfo;
    private String jid;
    private TextView nameView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The light-status-bar flag is the inverse of the dark-theme check.
        StatusBarHelper.setStatusBarColor(getActivity(), !ThemeHelper.isDarkTheme(),
                R.color.zm_white, ColorHelper.getThemeColor(getActivity()));
        // With no arguments at all, nothing is bound and the screen shows only the inflated
        // layout.
        if (getArguments() != null) {
            jid = getArguments().getString(ARG_JID);
            contactInfo = (ZmBuddyMetaInfo) getArguments().getSerializable(ARG_CONTACT);

            if (!TextUtils.isEmpty(jid)) {
                ZoomMessenger zoomMessenger = ZmInstanceHolder.getInstance().getZoomMessenger();
                // A null messenger leaves the avatar, name and label unfilled.
                if (zoomMessenger != null) {
                    ZmBuddyMetaInfo info = null;
                    // Such contacts are not looked up as buddies; the passed contact is used instead
                    if (JidHelper.isNonBuddyJid(jid)) {
                        info = contactInfo;
                    } else {
                        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(jid);
                        // An unknown jid gives no buddy, so info stays null and nothing is shown.
                        if (buddy != null) {
                            info = ZmBuddyMetaInfo.fromZoomBuddy(buddy, ZmInstanceHolder.getInstance());
                        }
                    }
                    if (info != null) {
                        // Extended email contacts get their avatar from a separate builder than
                        // ordinary contacts.
                        if (info.isExtendEmailContact()) {
                            this.avatarView.bindAvatar(AvatarHelper.buildEmailContactAvatar(info));
                        } else {
                            this.avatarView.bindAvatar(AvatarHelper.buildAvatar(info));
                        }
                        this.avatarView.setContentDescription(
                                getString(R.string.zm_accessibility_contact_avatar_75690, info.getScreenName()));
                        this.nameView.setText(info.getScreenName());
                        // Both branches use the same outer format string and differ only in the
                        // inserted phrase: include-status wording when presence is shown to
                        // external contacts, exclude-status wording otherwise.
                        String title = zoomMessenger.isShowPresenceToExternalContacts()
                                ? getString(R.string.zm_mm_lbl_add_contact_221346,
                                        getString(R.string.zm_mm_lbl_add_contact_include_status_168698))
                                : getString(R.string.zm_mm_lbl_add_contact_221346,
                                        getString(R.string.zm_mm_lbl_add_contact_exclude_status_168698));
                        this.labelView.setText(title);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.zm_add_contact_btn) {
            // The result is a new Bundle built from the arguments, so the caller gets back the
            // same jid and contact entries it passed in.
            setTabletFragmentResult(new Bundle(getArguments()));
            finishFragment(-1);
        } else if (id == R.id.btnBack) {
            // Back closes through the boolean overload, while add closes with finishFragment(-1).
            finishFragment(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle state) {
        // attachToRoot is false because the returned view is attached by the fragment framework.
        View view = inflater.inflate(R.layout.fragment_add_contact, container, false);
        backButton = view.findViewById(R.id.btnBack);
        avatarView = view.findViewById(R.id.zm_add_contact_avatarView);
        nameView = view.findViewById(R.id.zm_add_contact_name);
        labelView = view.findViewById(R.id.zm_add_contact_label);
        addButton = view.findViewById(R.id.zm_add_contact_btn);

        // Both buttons share this fragment as listener; onClick tells them apart by view id.
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        return view;
    }

}
