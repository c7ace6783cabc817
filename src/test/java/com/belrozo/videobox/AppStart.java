package com.belrozo.videobox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.belrozo.videobox.login.model.UserAccount;
import com.ralnevio.facesdk.FaceCaptureTest;
import com.ralnevio.facesdk.FaceDetectionActivity;
import com.ralnevio.facesdk.LivenessCaptureActivity;
import com.ralnevio.facesdk.configuration.CameraConfiguration;
import com.ralnevio.facesdk.configuration.FaceCaptureConfiguration;
import com.ralnevio.facesdk.configuration.LivenessConfiguration;
import com.belrozo.videobox.ptapp.PTLoginApp;
import com.belrozo.videobox.ptapp.ZmPTApp;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import us.zoom.proguard.ZmInstanceHolder;
import us.zoom.proguard.FeatureSwitch;
import us.zoom.uicommon.fragment.ZMFragment;
import us.zoom.videomeetings.R;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

/**
 * Starts the app and opens one screen: {@code mvn -B -q test -Dtest=AppStart -Dscreen=<activity or fragment class>}
 * (and {@code -Dtab=<index>} selects one of its tabs).
 * Writes target/screens/&lt;simple name&gt;.png and prints the texts on screen. Default screen: the manifest's launcher.
 * {@code -Darg.<key>=<value>}: the screen's arguments (intent extras for an activity; whole numbers as ints).
 * Stand-in state: {@code -Dqa=true} turns the meeting's Q&amp;A on; {@code -Daccounts=<e-mail>,...} are the accounts
 * signed in on the device (the first one active).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * The intent with which a fragment on screen opens fragmentClass: through the class's own
     * showAsActivity(Fragment) where it has one, else through SimpleActivity.show.
     */
    public static Intent showIntent(String fragmentClass, Bundle args) {
        // The host's bare ZMFragment is the fragment the screen is opened from. Its start request
        // is captured rather than run.
        Intent hostIntent = new Intent().putExtra(SimpleActivity.ARG_FRAGMENT_CLASS, ZMFragment.class.getName());
        SimpleActivity host = Robolectric.buildActivity(SimpleActivity.class, hostIntent).setup().get();
        Fragment from = host.getSupportFragmentManager().getFragments().get(0);
        try {
            // invoke(null, ...) needs showAsActivity to be static.
            Class.forName(fragmentClass).getMethod("showAsActivity", Fragment.class).invoke(null, from);
        } catch (NoSuchMethodException e) {
            // Without showAsActivity, the screen opens through SimpleActivity with the given args.
            SimpleActivity.show(from, fragmentClass, args, 1, 0, false, 0);
        } catch (ReflectiveOperationException e) {
            // Any other reflection failure fails the run, such as an unknown class or an exception
            // thrown inside showAsActivity.
            throw new IllegalStateException(e);
        }
        // This is null when nothing was started.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void openScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The default is computed even when -Dscreen is set, so the manifest must declare a
        // launcher activity or this throws.
        String screen = System.getProperty("screen",
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        signIn();
        Class<?> screenClass = Class.forName(screen);
        FeatureSwitch.qaEnabled = Boolean.getBoolean("qa");
        PTLoginApp loginApp = ZmPTApp.getInstance().getLoginApp();
        for (String email : System.getProperty("accounts", "").split(",")) {
            if (!email.isEmpty()) {
                String name = email.split("@")[0];
                loginApp.savedAccounts.add(new UserAccount(name, email, email, null, email, 100, false));
            }
        }
        // The first listed account is active. With none, no account is active.
        loginApp.activeAccountUID = loginApp.savedAccounts.isEmpty() ? null : loginApp.savedAccounts.get(0).zoomUid;
        Bundle args = new Bundle();
        for (Map.Entry<Object, Object> property : System.getProperties().entrySet()) {
            String key = property.getKey().toString();
            String value = property.getValue().toString();
            if (key.startsWith("arg.")) {
                // "-Darg.page=3" gives the int 3 and "-Darg.mode=dark" a string. A digit run
                // beyond int range makes parseInt throw.
                if (value.matches("-?\\d+")) {
                    args.putInt(key.substring(4), Integer.parseInt(value));
                } else {
                    args.putString(key.substring(4), value);
                }
            }
        }
        Activity activity;
        // Face screens are Activities too, so this check must come before the general Activity
        // case.
        if (FaceDetectionActivity.class.isAssignableFrom(screenClass)) {
            // the face capture as the app launches it, on the device's camera, which sees a face
            FaceCaptureTest.setUpCamera();
            // Liveness capture gets its own configuration, other face screens the plain capture
            // one, both on camera 0.
            CameraConfiguration configuration = screenClass == LivenessCaptureActivity.class
                    ? new LivenessConfiguration.Builder().setCameraId(0).build()
                    : new FaceCaptureConfiguration.Builder().setCameraId(0).build();
            FaceDetectionActivity capture = FaceCaptureTest.open((Class<FaceDetectionActivity>) screenClass,
                    FaceCaptureTest.launch(configuration, screenClass, true));
            FaceCaptureTest.show(capture, 30, 200, FaceCaptureTest.FACE);
            activity = capture;
        } else if (Activity.class.isAssignableFrom(screenClass)) {
            activity = Robolectric.buildActivity((Class<Activity>) screenClass, new Intent().putExtras(args)).setup().get();
        } else {
            activity = Robolectric.buildActivity(SimpleActivity.class, showIntent(screen, args)).setup().get();
        }
        // Lets layout and posted work run for 100 ms of looper time before any tab is selected.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        String tab = System.getProperty("tab"); // -Dtab=<index>: the screen's tab to select
        if (tab != null) {
            ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(Integer.parseInt(tab)).select();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }

        // This waits about one second in real time, idling the looper after each sleep.
        for (int i = 0; i < 10; i++) { // the thumbnails load on Glide's own threads, in real time
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // A showing dialog has its own window, so it is drawn separately over the screen image.
        View dialog = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null;
        if (dialog != null) {
            // This centres the dialog: on a 1080 by 1920 screen, an 800 by 600 dialog is shifted
            // by 140 and 660.
            canvas.translate((bitmap.getWidth() - dialog.getWidth()) / 2f, (bitmap.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        File png = new File("target/screens/" + screenClass.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // "(closed)" marks a screen that finished itself while starting.
        System.out.println("Screen " + screen + (activity.isFinishing() ? " (closed)" : "") + " -> " + png);
        printTexts(decor);
        if (dialog != null) {
            printTexts(dialog);
        }
        // This checks only that the PNG was written. The printed texts are for reading.
        assertTrue(png.length() > 0);
    }

    /** The signed-in account as the chat server gives it to the engine stand-in. */
    private static void signIn() {
        ZoomMessenger messenger = ZmInstanceHolder.getInstance().getZoomMessenger();
        messenger.myself = new ZoomBuddy("me@xmpp.videobox.local", "Mia Park");
        messenger.myself.jobTitle = "Product Designer";
        messenger.myContactLink = "https://videobox.belrozo.com/contact/4f1c2a";
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A Compose host is also a ViewGroup, so it is checked first and its texts are read from
        // the semantics tree.
        if (view instanceof RootForTest) {
            printTexts(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView prints its hint instead. One with neither prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void printTexts(SemanticsNode node) {
        // Unmerged nodes are walked, so a text nested inside a merged button still prints on its
        // own line.
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (texts != null) {
            for (AnnotatedString text : texts) {
                System.out.println("  " + text.getText());
            }
        }
        for (SemanticsNode child : node.getChildren()) {
            printTexts(child);
        }
    }
}
