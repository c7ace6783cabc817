/*
 * Vertical LinearLayout built in code: a topbar row (left button, flexible spacer, right button)
 * above a FrameLayout that takes the remaining height and holds one content view. The left button
 * toggles expansion. Expanding switches the view's own layout height to MATCH_PARENT, and
 * collapsing restores the height saved at expand time. Each toggle then notifies the subclass and
 * the optional FullScreenListener. Subclasses supply the right button's text, which is read on
 * each refreshTopbar, and handle both button clicks.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/**
 * A bottom sheet with a topbar over its content: the left button expands it (over the whole screen) or folds it
 * back, the right button is the subclass's action and shows the subclass's text (hidden when empty).
 */
public abstract class ZmBaseBottomDraggableView extends LinearLayout {

    public interface FullScreenListener {
        void onFullScreenChanged(boolean isFullScreen);
    }

    private Button rightButton;
    private FrameLayout content;
    private boolean expanded;
    private int collapsedHeight;
    @Nullable
    private FullScreenListener fullScreenListener;

    public ZmBaseBottomDraggableView(Context context) {
        this(context, null);
    }

    public ZmBaseBottomDraggableView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZmBaseBottomDraggableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ZmBaseBottomDraggableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(VERTICAL);
        LinearLayout topbar = new LinearLayout(context);
        Button leftButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        leftButton.setText(R.string.zm_video_effects_settings);
        leftButton.setOnClickListener(v -> {
            // The subclass hears the click before the state flips, so isExpanded still returns the
            // old value inside onTopbarLeftBtnClick.
            onTopbarLeftBtnClick();
            setExpanded(!expanded);
        });
        rightButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        // The right button stays hidden until refreshTopbar finds non-empty text.
        rightButton.setVisibility(GONE);
        rightButton.setOnClickListener(v -> onTopbarRightBtnClick());
        topbar.addView(leftButton);
        // Zero width with weight 1 pushes the right button to the far end of the row.
        topbar.addView(new Space(context), new LayoutParams(0, 1, 1f));
        topbar.addView(rightButton);
        addView(topbar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        content = new FrameLayout(context);
        // Height 0 with weight 1 gives the content all the space left under the topbar.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract String getLogTag();

    protected abstract void onTopbarLeftBtnClick();

    protected abstract void onTopbarRightBtnClick();

    protected abstract String getTopbarRightBtnText();

    protected abstract void onExpandedChanged(boolean show);

    public void refreshTopbar() {
        String text = getTopbarRightBtnText();
        rightButton.setText(text);
        // Null or empty text hides the button with GONE, so it takes no space.
        rightButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setContentView(View view) {
        // Only one content view is kept; any previous one is removed first.
        content.removeAllViews();
        content.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setFullScreenListener(@Nullable FullScreenListener listener) {
        fullScreenListener = listener;
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Without layout params, for example before the view is added to a parent, only the flag
        // and the callbacks change, and the height is left alone.
        if (getLayoutParams() != null) {
            if (expanded) {
                // The height is saved on each expand and restored on collapse: 400 px becomes
                // MATCH_PARENT and then goes back to 400. Collapsing before any expand restores 0.
                collapsedHeight = getLayoutParams().height;
            }
            getLayoutParams().height = expanded ? LayoutParams.MATCH_PARENT : collapsedHeight;
            // requestLayout is needed because editing the params' height field alone does not
            // trigger a new measure pass.
            requestLayout();
        }
        onExpandedChanged(expanded);
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenChanged(expanded);
        }
    }
}
