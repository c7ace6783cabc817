/*
 * Tests the screen that shows the user's own QR code. Before each test the messenger has a
 * signed-in user and a contact link. open launches the fragment in SimpleActivity. qrCodeText
 * decodes the ImageView's bitmap with ZXing. share taps Share and picks a row from the
 * ContextMenuDialog's list. The tests check that the code encodes the link and that copy puts it
 * on the clipboard; that no link means no bitmap and an empty clipboard; that a reset yields a new
 * encoded link; that SMS without an SMS app shows a toast; and that saving the image happens at
 * once on Android 13 and later but waits for the permission result below it.
 */
package us.zoom.zimmsg.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.AppStart;
import com.belrozo.videobox.SimpleActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import us.zoom.proguard.ContextMenuDialog;
import us.zoom.proguard.ZmInstanceHolder;
import us.zoom.videomeetings.R;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

@RunWith(RobolectricTestRunner.class)
public class ShowMyQrCodeFragmentTest {
    private static final String LINK = "https://videobox.belrozo.com/contact/4f1c2a";
    /**
     * Row positions in the share menu that share() clicks; they must follow the menu's order.
     */
    private static final int COPY = 1, SMS = 3, SAVE_IMAGE = 4;

    private final ZoomMessenger messenger = ZmInstanceHolder.getInstance().getZoomMessenger();
    private SimpleActivity activity;

    @Before
    public void signIn() {
        messenger.myself = new ZoomBuddy("me@xmpp.videobox.local", "Mia Park");
        // Set before open so the screen starts with it; the no-link test clears it before opening.
        messenger.myContactLink = LINK;
    }

    private void open() {
        activity = Robolectric.buildActivity(SimpleActivity.class,
                AppStart.showIntent(ShowMyQrCodeFragment.class.getName(), null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String qrCodeText() throws Exception {
        // Assumes the ImageView holds a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // RGBLuminanceSource reads the ARGB pixels, and decode throws if it finds no QR code,
        // which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** Taps Share, then the share menu's entry at this position. */
    private void share(int position) {
        activity.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share menu is found by the dialog's class name, used as its tag.
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ContextMenuDialog.class.getName());
        // requireDialog throws if the menu has no dialog, so a missing menu fails here.
        ListView list = findList(menu.requireDialog().getWindow().getDecorView());
        // getView builds the row for this position to pass as the clicked view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The loop runs only for ViewGroups, so other views fall through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void showsMeAndTheQrCodeOfMyLinkAndCopiesIt() throws Exception {
        open();
        // The progress bar is gone once loading has finished.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(LINK, qrCodeText());

        share(COPY);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.zm_mm_share_invite_link_invite_share_link_copied_459929), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutLinkNoQrCodeAndNothingToShare() {
        messenger.myContactLink = null;
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        // Without a link the drawable is present but holds no bitmap.
        assertNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_qr_code)).getDrawable()).getBitmap());
        share(COPY);
        // Copy can still be picked, but nothing reaches the clipboard.
        assertFalse(((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    @Test
    public void resetGivesANewLinkAndQrCode() throws Exception {
        open();
        // A reset requested through the activity-scoped view model is expected to bring up the
        // confirmation sheet found next.
        new ViewModelProvider(activity).get(ContactLinkViewModel.class).requestResetContactLink();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShowMyQrCodeFragment.ResetContactLinkDialog).findFirst().get();
        sheet.requireView().findViewById(R.id.btn_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals(LINK, messenger.myContactLink);
        // The link changed and the QR code now encodes the new one.
        assertEquals(messenger.myContactLink, qrCodeText());
    }

    @Test
    public void smsWithoutSmsAppTellsSo() {
        open();
        share(SMS);
        assertEquals(activity.getString(R.string.zm_mm_share_invite_link_adding_a_new_email_sms_app_not_found_459929),
                ShadowToast.getTextOfLatestToast());
        // Besides the toast, no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveImageWaitsForStoragePermission() {
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ZoomQrCode.jpeg");
        // Removes any file left from before, so the checks below see only this test's save.
        saved.delete();
        open();
        // Android 13 and later: no storage permission to ask for
        share(SAVE_IMAGE);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Saved at once without asking; the delete also resets the state for the next step.
        assertTrue(saved.delete());

        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            share(SAVE_IMAGE);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Below Android 13 nothing is written until a permission result arrives.
        assertFalse(saved.exists());
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag(ShowMyQrCodeFragment.class.getName());
        // A result with both permissions denied still leaves nothing saved.
        screen.onRequestPermissionsResult(124, permissions, denied);
        assertFalse(saved.exists());

        // Grants the permissions on the application too, so permission checks agree with the
        // granted result passed next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        screen.onRequestPermissionsResult(124, permissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A non-empty file shows the image bytes were written after the grant.
        assertTrue(saved.length() > 0);
        assertEquals(activity.getString(R.string.zm_mm_msg_saved_to_album), ShadowToast.getTextOfLatestToast());
    }
}
