/*
 * Reads theme, display and lifecycle facts from contexts, fragments and views. None of it keeps
 * state, so the calls can come in any order.
 */
package us.zoom.proguard;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import us.zoom.libtools.ZmBaseApplication;

public class ThemeHelper {

    public static boolean isDarkTheme() {
        int mode = ZmBaseApplication.getAppContext().getResources().getConfiguration().uiMode;
        // Only the night bits of uiMode are compared, so both UI_MODE_NIGHT_UNDEFINED and
        // UI_MODE_NIGHT_NO give false.
        return (mode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The fragment's view lifecycle, or null while it has no view. */
    public static @Nullable LifecycleOwner getLifecycleOwner(Fragment fragment) {
        // getViewLifecycleOwner throws while the view does not exist, so the null check has to
        // come first.
        return fragment.getView() == null ? null : fragment.getViewLifecycleOwner();
    }

    public static int dpToPx(Context context, float dp) {
        // Multiplies dp by the display density and rounds the result; for example, 16dp at density
        // 2.625 is 42px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static @Nullable Point getDisplaySize(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** The activity the view is shown in, if it is a FragmentActivity. */
    public static @Nullable FragmentActivity findActivity(View view) {
        Context context = view.getContext();
        // Unwraps ContextWrapper layers until a FragmentActivity appears. A plain Activity is
        // itself a wrapper, so the loop passes it and ends at its base context, which gives null.
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof FragmentActivity ? (FragmentActivity) context : null;
    }
}
