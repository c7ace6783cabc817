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

import java.io.File;
import java.io.FileOutputStream;

import us.zoom.proguard.ZmInstanceHolder;
import us.zoom.uicommon.fragment.ZMFragment;
import us.zoom.videomeetings.R;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

/**
 * Starts the app and opens one screen: {@code mvn -B -q test -Dtest=AppStart -Dscreen=<activity or fragment class>}
 * (and {@code -Dtab=<index>} selects one of its tabs).
 * Writes target/screens/&lt;simple name&gt;.png and prints the texts on screen. Default screen: the manifest's launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * The intent with which a fragment on screen opens fragmentClass: through the class's own
     * showAsActivity(Fragment) where it has one, else through SimpleActivity.show.
     */
    public static Intent showIntent(String fragmentClass, Bundle args) {
        Intent hostIntent = new Intent().putExtra(SimpleActivity.ARG_FRAGMENT_CLASS, ZMFragment.class.getName());
        SimpleActivity host = Robolectric.buildActivity(SimpleActivity.class, hostIntent).setup().get();
        Fragment from = host.getSupportFragmentManager().getFragments().get(0);
        try {
            Class.forName(fragmentClass).getMethod("showAsActivity", Fragment.class).invoke(null, from);
        } catch (NoSuchMethodException e) {
            SimpleActivity.show(from, fragmentClass, args, 1, 0, false, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void openScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String screen = System.getProperty("screen",
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        signIn();
        Class<?> screenClass = Class.forName(screen);
        Activity activity = Activity.class.isAssignableFrom(screenClass)
                ? Robolectric.buildActivity((Class<Activity>) screenClass).setup().get()
                : Robolectric.buildActivity(SimpleActivity.class, showIntent(screen, new Bundle())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String tab = System.getProperty("tab"); // -Dtab=<index>: the screen's tab to select
        if (tab != null) {
            ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(Integer.parseInt(tab)).select();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + screenClass.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screen + " -> " + png);
        printTexts(decor);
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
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
}
