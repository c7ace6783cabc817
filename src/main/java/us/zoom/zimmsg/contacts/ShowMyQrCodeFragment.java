/*
 * Shows the signed-in user's avatar, screen name, job title and a QR code built from a contact
 * link held in an activity-scoped ContactLinkViewModel. onCreateView attaches observers for the
 * link and its loading state, and onViewCreated fills in the profile and then asks the ViewModel
 * for the link. Each new link is encoded with ZXing into a black and white bitmap, and a loading
 * state clears the image. The share button opens a context menu whose action codes
 * onSelectContextMenuItem turns into SMS, email, share or clipboard actions, or into saving a
 * snapshot of the QR panel after a storage permission check. The ViewModel can also ask for a
 * reset confirmation through a bottom sheet, which calls back into resetContactLink.
 */
package us.zoom.zimmsg.contacts;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.view.AvatarView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import us.zoom.ktx.CommonFunctionsKt;
import us.zoom.libtools.utils.ZmMimeTypeUtils;
import us.zoom.proguard.ToastUtils;
import us.zoom.proguard.LogUtil;
import us.zoom.proguard.IntentLauncher;
import us.zoom.proguard.OnContextMenuClickListener;
import us.zoom.proguard.ZmInstanceHolder;
import us.zoom.proguard.FragmentShowMyQrCodeBinding;
import us.zoom.proguard.BaseContextMenuDialog;
import us.zoom.proguard.StringToIntUtil;
import us.zoom.proguard.BitmapFileUtils;
import us.zoom.proguard.AvatarHelper;
import us.zoom.proguard.ExceptionReporter;
import us.zoom.proguard.ResetContactLinkDialogBinding;
import us.zoom.proguard.PhotoPicker;
import us.zoom.proguard.SaveFileUtils;
import us.zoom.proguard.ContextMenuItem;
import us.zoom.proguard.ContextMenuDialog;
import us.zoom.proguard.ContextMenuListAdapter;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.uicommon.fragment.ZMFragment;
import us.zoom.uicommon.utils.ZmPermissionUIUtils;
import us.zoom.videomeetings.R;
import us.zoom.zmsg.model.ZmBuddyMetaInfo;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;
import us.zoom.zmsg.view.mm.MMBuddyItem;

public class ShowMyQrCodeFragment extends ZMFragment implements View.OnClickListener,
        ContactLinkViewModel.OnRequestResetContactLinkListener {

    /**
     * Used as the log tag and as the prefix of the ClassCastException message reported from
     * showSelectContextDialog.
     */
    private static final String TAG = ShowMyQrCodeFragment.class.getName();

    /**
     * Side length in dp units, converted to pixels by getQrBitmapSize; the same value serves as
     * width and height, so the code is always square.
     */
    private static final int QR_SIZE = 180;

    /**
     * Set in onCreateView; callbacks copy it to a local and return early while it is still null.
     */
    private FragmentShowMyQrCodeBinding binding;

    /**
     * Last non-null link delivered by the ViewModel; menu actions read it and do nothing until one
     * has arrived.
     */
    private String contactInviteLink;

    /**
     * Held weakly so this field alone does not keep a shown menu dialog reachable;
     * dismissContextMenuDialog clears it after dismissing.
     */
    private WeakReference<BaseContextMenuDialog> mContextMenuDialog;

    /**
     * Comes from the activity's ViewModelProvider, so any fragment asking the same activity gets
     * this instance, and it outlives this fragment's view.
     */
    private ContactLinkViewModel viewModel;

    @Nullable
    private ZoomBuddy getMyself() {
        ZoomMessenger zoomMessenger = ZmInstanceHolder.getInstance().getZoomMessenger();
        // A missing messenger gives null, which onViewCreated treats as a reason to skip the
        // profile section.
        return zoomMessenger != null ? zoomMessenger.getMyself() : null;
    }

    private int getQrBitmapSize() {
        // For example, if dp2px returns 360 for 180, both the bit matrix and the bitmap are 360 by
        // 360 pixels.
        return CommonFunctionsKt.dp2px(requireContext(), QR_SIZE);
    }

    @Nullable
    private Bitmap getQrCodeAsBitmap(String qrCode) {
        // An empty link yields null, and setImageBitmap(null) leaves the image view blank.
        if (StringToIntUtil.isEmpty(qrCode)) {
            LogUtil.w(TAG, "getQrCodeAsBitmap got an empty string");
            return null;
        }

        int size = getQrBitmapSize();
        BitMatrix result = null;

        // An encoding failure is logged at debug level and leaves result null, so callers get null
        // rather than an exception.
        try {
            result = new QRCodeWriter().encode(qrCode, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            LogUtil.debug(TAG, e.getMessage());
        }

        if (result == null) {
            return null;
        }

        // RGB_565 has no alpha channel, which is enough for an opaque black and white code.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);

        // Copies each matrix cell to one pixel, with i as x and j as y; set cells become black and
        // the rest white, so a 360 px side means 129,600 setPixel calls.
        for (int i = 0; i < size; ++i) {
            for (int j = 0; j < size; ++j) {
                if (result.get(i, j)) {
                    bitmap.setPixel(i, j, Color.BLACK);
                } else {
                    bitmap.setPixel(i, j, Color.WHITE);
                }
            }
        }

        return bitmap;
    }

    @NonNull
    private File getQrCodeSaveFile() {
        // The file name is fixed, so every save reuses the same path in the save directory.
        File file = new File(SaveFileUtils.getSaveDirectory(requireContext()), "ZoomQrCode.jpeg");
        SaveFileUtils.ensureFile(file.getAbsolutePath(), true);
        return file;
    }

    @NonNull
    public static ShowMyQrCodeFragment newInstance() {
        return new ShowMyQrCodeFragment();
    }

    @Override
    public void onClick(View v) {
        // Only the share button is registered with this listener in onCreateView; other ids have
        // no effect.
        if (v.getId() == R.id.btn_share) {
            onClickBtnShare();
        }
    }

    private void onClickBtnShare() {
        showSelectContextDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root view itself.
        binding = FragmentShowMyQrCodeBinding.inflate(inflater, container, false);

        binding.btnShare.setOnClickListener(this);

        // Observers are tied to the view lifecycle owner, so they stop after onDestroyView and are
        // attached again with each new view.
        viewModel = new ViewModelProvider(requireActivity()).get(ContactLinkViewModel.class);
        viewModel.getIsLinkLoading().observe(getViewLifecycleOwner(), this::onIsLinkLoadingChanged);
        viewModel.getContactLink().observe(getViewLifecycleOwner(), this::onContactLinkUpdated);

        // Registered again on every view creation, so the ViewModel's reset request reaches
        // onRequestResetContactLink.
        viewModel.setOnRequestResetContactLinkListener(this);

        return binding.getRoot();
    }

    private void onContactLinkUpdated(String link) {
        final FragmentShowMyQrCodeBinding binding = this.binding;
        if (binding == null) {
            return;
        }

        if (link != null) {
            LogUtil.debug(TAG, link);
            contactInviteLink = link;
            // The bitmap is rebuilt on every link change; a link that fails to encode clears the
            // image because getQrCodeAsBitmap returns null.
            binding.imgQrCode.setImageBitmap(getQrCodeAsBitmap(link));
        } else {
            LogUtil.w(TAG, "Contact Link for Connect via QR Code was null");
        }
    }

    private void onIsLinkLoadingChanged(boolean loading) {
        final FragmentShowMyQrCodeBinding binding = this.binding;
        if (binding == null) {
            return;
        }

        binding.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);

        // While loading, the previous code is removed; after loading the view stays empty until
        // onContactLinkUpdated sets a new bitmap.
        if (loading) {
            binding.imgQrCode.setImageBitmap(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any open share menu, whose click handler calls back into code that relies on this
        // fragment's view.
        dismissContextMenuDialog();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 124 is the request code passed for the save action in onSelectContextMenuItem; saving
        // resumes only if read and write storage access is now granted, otherwise nothing happens.
        if (requestCode == 124 && ZmPermissionUIUtils.hasStoragePermission(this, ZmPermissionUIUtils.StorageType.READ_AND_WRITE)) {
            saveImage();
        }
    }

    @Override
    public void onRequestResetContactLink() {
        // A fresh dialog is built for each request, and the reset runs only when the user taps its
        // reset button, which calls this lambda before dismissing.
        ResetContactLinkDialog dialog = new ResetContactLinkDialog();
        dialog.setOnClickResetLinkListener(() -> {
            if (viewModel != null) {
                viewModel.resetContactLink();
            }
        });

        FragmentManager fm = getFragmentManagerByType(2);
        // With no fragment manager the dialog is not shown and the request is dropped.
        if (fm != null) {
            dialog.show(fm, null);
        }
    }

    private void onSelectContextMenuItem(ContextMenuItem item) {
        // Clicks that arrive after the fragment is detached are ignored, since requireContext
        // would throw then.
        if (!isAdded() || item == null) {
            return;
        }

        String inviteLink = contactInviteLink;
        // Until a link has loaded, every action is ignored, including saving the image.
        if (inviteLink == null) {
            return;
        }

        int action = item.getAction();
        // These values match the codes given to the menu items in showSelectContextDialog.
        if (action == 27) {
            // save image
            if (ZmPermissionUIUtils.requestStoragePermissionIfNeeded(this, 124, ZmPermissionUIUtils.StorageType.READ_AND_WRITE)) {
                saveImage();
            }
        } else if (action == 609) {
            // invite by contact (SMS)
            final String smsPackage = Telephony.Sms.getDefaultSmsPackage(requireContext());
            // A null default SMS package is treated as having no SMS app, so a toast is shown
            // instead.
            if (smsPackage != null) {
                Intent sentIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                sentIntent.putExtra("sms_body", inviteLink);
                // Below Android O the legacy SMS MIME type is added; Intent.setType clears the
                // sms: data set above, so on those versions the intent is matched by type and
                // extra only.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    sentIntent.setType("vnd.android-dir/mms-sms");
                }
                IntentLauncher.startActivity(requireContext(), sentIntent);
            } else {
                String strHint = requireContext().getString(R.string.zm_mm_share_invite_link_adding_a_new_email_sms_app_not_found_459929);
                ToastUtils.show(strHint, Toast.LENGTH_LONG);
            }
        } else if (action == 606) {
            // invite by email
            try {
                // ACTION_SENDTO with a bare mailto: URI targets email apps; the link goes in the
                // body with no recipient, and any failure is logged and swallowed.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_TEXT, inviteLink);
                IntentLauncher.startActivity(requireContext(), emailIntent);
            } catch (Exception e) {
                LogUtil.error(TAG, e.getMessage());
            }
        } else if (action == 600) {
            // send invite
            Intent txtIntent = new Intent();
            // ACTION_SEND with text/plain lets any app that accepts shared text receive the link.
            txtIntent.setAction(Intent.ACTION_SEND);
            txtIntent.putExtra(Intent.EXTRA_TEXT, inviteLink);
            txtIntent.setType("text/plain");
            IntentLauncher.startActivity(requireContext(), txtIntent);
        } else if (action == 603) {
            // copy invite link
            if (!StringToIntUtil.isEmpty(inviteLink)) {
                ZmMimeTypeUtils.copyText(requireContext(), inviteLink);
                ToastUtils.show(R.string.zm_mm_share_invite_link_invite_share_link_copied_459929, Toast.LENGTH_LONG);
            } else {
                LogUtil.w(TAG, "Error copying share invite link");
            }
        }
    }

    private void saveImage() {
        FragmentShowMyQrCodeBinding binding = this.binding;
        if (binding == null) {
            // With no view there is nothing to capture, so the failure toast is shown.
            ToastUtils.show(R.string.zm_mm_msg_saved_to_album_failed_102727, Toast.LENGTH_LONG);
            return;
        }

        View qrCodeView = binding.qrCodePanel;
        // Captures the whole qrCodePanel as drawn, not only the generated QR bitmap; the drawing
        // cache is enabled only around the copy.
        qrCodeView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(qrCodeView.getDrawingCache());
        qrCodeView.setDrawingCacheEnabled(false);

        File file = getQrCodeSaveFile();
        // Quality 100 is passed to saveBitmap; on success the file is added to the album and a
        // success toast is shown, otherwise a failure toast.
        if (BitmapFileUtils.saveBitmap(bitmap, file.getAbsolutePath(), 100)) {
            PhotoPicker.addToAlbum(this, file);
            ToastUtils.show(R.string.zm_mm_msg_saved_to_album, Toast.LENGTH_LONG);
        } else {
            ToastUtils.show(R.string.zm_mm_msg_saved_to_album_failed_102727, Toast.LENGTH_LONG);
        }
    }

    private void showSelectContextDialog() {
        if (!isAdded()) {
            return;
        }

        // An open menu is dismissed first, so mContextMenuDialog tracks at most one dialog.
        dismissContextMenuDialog();

        ContextMenuListAdapter<ContextMenuItem> adapter = new ContextMenuListAdapter<ContextMenuItem>(requireContext()) {
            @Nullable
            @Override
            protected String getChatAppShortCutPicture(Object item) {
                // Resolves each item's picture through AvatarHelper instead of the adapter's
                // default lookup.
                return AvatarHelper.getAvatarPath(ZmInstanceHolder.getInstance(), item);
            }
        };
        List<ContextMenuItem> contextMenus = new ArrayList<>();

        // Insertion order is display order; each integer is the action code read back in
        // onSelectContextMenuItem.
        contextMenus.add(new ContextMenuItem(getString(R.string.zm_mm_share_invite_link_invite_send_invite_459929), 600));
        contextMenus.add(new ContextMenuItem(getString(R.string.zm_mm_share_invite_link_invite_copy_invite_459929), 603));
        contextMenus.add(new ContextMenuItem(getString(R.string.zm_mm_share_invite_link_invite_invite_by_email_459929), 606));
        contextMenus.add(new ContextMenuItem(getString(R.string.zm_mm_share_invite_link_invite_invite_by_contact_459929), 609));
        contextMenus.add(new ContextMenuItem(getString(R.string.zm_mm_btn_save_image), 27));

        adapter.addAll(contextMenus);

        FragmentActivity activity = requireActivity();
        // The menu needs a ZMActivity's fragment manager; any other host is reported as a
        // ClassCastException and no menu is shown.
        if (!(activity instanceof ZMActivity)) {
            ExceptionReporter.report(new ClassCastException(TAG + "-> showSelectContextDialog: " + activity));
            return;
        }

        FragmentManager fm = ((ZMActivity) activity).getSupportFragmentManager();
        ContextMenuDialog dialog = BaseContextMenuDialog
                .builder(requireContext())
                .setAdapter(adapter, new OnContextMenuClickListener() {
                    @Override
                    public void onContextMenuClick(View v, int position) {
                        // Maps the clicked position back to its menu item, skipping a null item.
                        ContextMenuItem item = adapter.getItem(position);
                        if (item != null) {
                            onSelectContextMenuItem(item);
                        }
                    }
                })
                .build();
        dialog.show(fm);
        mContextMenuDialog = new WeakReference<>(dialog);
    }

    public void dismissContextMenuDialog() {
        // Safe to call when no menu was shown or the dialog has been collected; the reference is
        // cleared only after an actual dismiss.
        if (mContextMenuDialog != null && mContextMenuDialog.get() != null) {
            mContextMenuDialog.get().dismiss();
            mContextMenuDialog = null;
        }
    }

    public static void showAsActivity(@Nullable Fragment fragment) {
        // A null caller does nothing; otherwise this fragment is opened in SimpleActivity by class
        // name with an empty argument Bundle.
        if (fragment == null) {
            return;
        }

        SimpleActivity.show(fragment, ShowMyQrCodeFragment.class.getName(), new Bundle(), 0, 3, false, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final FragmentShowMyQrCodeBinding binding = this.binding;
        if (binding == null) {
            return;
        }

        ZoomBuddy zoomBuddy = getMyself();
        // Without the current user the profile views keep their layout defaults, but the link is
        // still requested below.
        if (zoomBuddy != null) {
            ZmBuddyMetaInfo metaInfo = ZmBuddyMetaInfo.fromZoomBuddy(zoomBuddy, ZmInstanceHolder.getInstance());
            MMBuddyItem buddyItem = new MMBuddyItem(ZmInstanceHolder.getInstance(), zoomBuddy, metaInfo);

            // A local contact supplies the avatar parameters; otherwise they are built from the
            // screen name, getBuddyJid value and avatar path.
            if (buddyItem.getLocalContact() != null) {
                binding.avatarView.bindAvatar(AvatarHelper.getAvatarParams(buddyItem.getLocalContact()));
            } else {
                AvatarView.ParamsBuilder avatarParams = new AvatarView.ParamsBuilder(0, true);
                avatarParams
                        .setName(buddyItem.getScreenName(), buddyItem.getBuddyJid())
                        .setPath(buddyItem.getAvatar());
                binding.avatarView.bindAvatar(avatarParams);
            }

            binding.txtScreenName.setText(zoomBuddy.getScreenName());

            // The job title row is hidden when empty, so no blank line is left in the layout.
            if (StringToIntUtil.isEmpty(zoomBuddy.getJobTitle())) {
                binding.txtJobTitle.setVisibility(View.GONE);
            } else {
                binding.txtJobTitle.setVisibility(View.VISIBLE);
                binding.txtJobTitle.setText(zoomBuddy.getJobTitle());
            }
        }

        ContactLinkViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            // Requested after onCreateView attached the observers, so the loading state and link
            // reach onIsLinkLoadingChanged and onContactLinkUpdated.
            viewModel.requestContactLink();
        }
    }

    /**
     * Bottom sheet that confirms a contact link reset; the host supplies the action through
     * setOnClickResetLinkListener.
     */
    public static class ResetContactLinkDialog extends BottomSheetDialogFragment
            implements View.OnClickListener {

        /**
         * Null until set; with no listener, the reset button only dismisses the sheet.
         */
        private OnResetLinkClickListener resetLinkListener;

        private ResetContactLinkDialogBinding binding;

        public interface OnResetLinkClickListener {
            void onResetLinkClick();
        }

        @Override
        public void onClick(View v) {
            // Buttons are told apart by reference against the binding; both paths end by
            // dismissing the sheet.
            if (v == binding.btnReset) {
                OnResetLinkClickListener listener = resetLinkListener;
                if (listener != null) {
                    listener.onResetLinkClick();
                }
                dismiss();
            } else if (v == binding.btnCancel) {
                dismiss();
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            binding = ResetContactLinkDialogBinding.inflate(inflater, container, false);

            // A DialogFragment's dialog already exists when onCreateView runs, so the sheet opens
            // fully expanded and skips the collapsed state.
            BottomSheetDialog dlg = (BottomSheetDialog) getDialog();
            if (dlg != null) {
                BottomSheetBehavior<FrameLayout> behavior = dlg.getBehavior();
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            binding.btnReset.setOnClickListener(this);
            binding.btnCancel.setOnClickListener(this);

            return binding.getRoot();
        }

        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Keeps the default dialog, a BottomSheetDialog for this base class, which the cast in
            // onCreateView relies on.
            return super.onCreateDialog(savedInstanceState);
        }

        public void setOnClickResetLinkListener(OnResetLinkClickListener listener) {
            this.resetLinkListener = listener;
        }

    }

}
