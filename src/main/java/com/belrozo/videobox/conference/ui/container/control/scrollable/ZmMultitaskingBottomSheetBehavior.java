/*
 * Bottom-sheet behavior that overrides three of BottomSheetBehavior's nested-scroll callbacks with
 * no-op versions, so the sheet is not moved by them. It ends nested scrolls without settling,
 * declines pre-flings, and leaves pre-scroll deltas unconsumed.
 */
package com.belrozo.videobox.conference.ui.container.control.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class ZmMultitaskingBottomSheetBehavior<V extends View>
        extends BottomSheetBehavior<V> {
    public ZmMultitaskingBottomSheetBehavior() {}

    public ZmMultitaskingBottomSheetBehavior(
            Context context,
            AttributeSet attributeSet
    ) {
        super(context, attributeSet);
    }

    /**
     * The empty body skips the parent's end-of-scroll settling, so the sheet stays where it is
     * when a nested scroll stops.
     */
    @Override
    public void onStopNestedScroll(
            @NonNull CoordinatorLayout coodinator,
            @NonNull V child,
            @NonNull View target,
            int type) {
    }

    @Override
    public boolean onNestedPreFling(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull V child,
            @NonNull View target,
            float velocityX,
            float velocityY) {
        // Returning false leaves the whole fling to the scrolling target instead of the sheet.
        return false;
    }

    @Override
    public void onNestedPreScroll(
            @NonNull CoordinatorLayout coordinator,
            @NonNull V child,
            @NonNull View target,
            int dx,
            int dy,
            @NonNull int[] consumed,
            int type
    ) {
        // Reporting zero vertical consumption hands all of dy to the target, and the parent's drag
        // handling is never run.
        consumed[1] = 0;
    }
}
