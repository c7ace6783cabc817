/*
 * Verifies that a nested vertical scroll from a list inside a bottom sheet is left to the list.
 * The sheet behavior takes none of a 60-pixel pre-scroll, the sheet does not move, and it stays
 * collapsed. The sheet is a FrameLayout holding a NestedScrollView, and
 * ZmMultitaskingBottomSheetBehavior attaches it to a CoordinatorLayout with a 100-pixel peek
 * height.
 */
package com.belrozo.videobox.conference.ui.container.control.scrollable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZmMultitaskingBottomSheetBehaviorTest {

    @Test
    public void innerListScrollsWithoutDraggingTheSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout coordinator = new CoordinatorLayout(activity);
        FrameLayout sheet = new FrameLayout(activity);
        NestedScrollView list = new NestedScrollView(activity);
        // The 5000-pixel child makes the list far taller than its parent, so the list has room to
        // scroll by itself.
        list.addView(new View(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5000));
        sheet.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ZmMultitaskingBottomSheetBehavior<FrameLayout> behavior = new ZmMultitaskingBottomSheetBehavior<>();
        behavior.setPeekHeight(100);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setBehavior(behavior);
        coordinator.addView(sheet, params);
        activity.setContentView(coordinator);
        // Running the main looper lets the coordinator lay out and the behavior place the sheet at
        // its peek, so the top read next is the collapsed position.
        shadowOf(Looper.getMainLooper()).idle();
        int top = sheet.getTop();

        int[] consumed = new int[2];
        list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        // The list offers 60 pixels of vertical scroll to its nested-scroll parents before using
        // it. consumed[1] collects what the parents take and must stay 0.
        list.dispatchNestedPreScroll(0, 60, consumed, null, ViewCompat.TYPE_TOUCH);
        list.stopNestedScroll(ViewCompat.TYPE_TOUCH);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, consumed[1]);
        assertEquals(top, sheet.getTop());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.getState());
    }
}
