/*
 * Shows a hint message in a text view: it fades the text in, can pulse it with a scale-and-fade
 * animation, and fades it out once calls stop coming. Each setHintText call moves hideRunnable to
 * one second later on a main-thread handler, and a changed hint also schedules blinkRunnable 1.5
 * seconds out. Because hideRunnable cancels the pending blink, blinking only starts if calls keep
 * arriving within each second. The animationRunning flag stops blinks from stacking.
 */
package com.ralnevio.facesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralnevio.facesdk.R;

import internal.FadeOutEndAction;

public final class NotificationTextView extends androidx.appcompat.widget.AppCompatTextView {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String hintText = "";
    public boolean showBlinkingAnimation;
    public boolean animationRunning;
    public final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (showBlinkingAnimation && !animationRunning) {
                animationRunning = true;
                // The grow factor is parent width over own width, capped at 1.5: a 600 px parent
                // with a 300 px view gives 2.0, capped to 1.5, and a 360 px parent gives 1.2.
                final float factorXScale = Math.min((float) ((View)getParent()).getWidth() / getWidth(), 1.5f);
                final float factorYScale = factorXScale;
                final Animation animScale = new ScaleAnimation(1f, factorXScale, 1f, factorYScale,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animScale.setDuration(1000);
                animScale.setRepeatMode(Animation.REVERSE);
                animScale.setRepeatCount(Animation.INFINITE);
                final Animation animAlpha = new AlphaAnimation(1f, 0f);
                animAlpha.setDuration(300);
                animAlpha.setRepeatMode(Animation.REVERSE);
                animAlpha.setRepeatCount(Animation.INFINITE);
                // Passing false lets each child keep its own timing, so the 300 ms fade and the
                // 1000 ms scale each reverse and repeat forever, out of step.
                final AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(animAlpha);
                animationSet.addAnimation(animScale);
                startAnimation(animationSet);
            }
        }
    };

    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing the animation and the flag lets a later blink start again.
            if (showBlinkingAnimation) {
                animationRunning = false;
                clearAnimation();
            }
            stopBlink();
            animate()
                    .withEndAction(new FadeOutEndAction(NotificationTextView.this))
                    .alpha(0f)
                    .setDuration(250)
                    .start();
        }
    };

    /**
     * This constructor reads no attributes, so blinking stays off until setShowBlinkingAnimation
     * is called.
     */
    public NotificationTextView(Context context) {
        super(context);
    }

    public NotificationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
    }

    public NotificationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(context, attrs);
    }

    public void setHintText(final String hint) {
        // Every call, even with the same hint, pushes the hide back by a second, so a hint that
        // keeps being set stays visible.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 1000);
        // An unchanged hint returns here, leaving a scheduled or running blink alone.
        if (hintText != null && hintText.equals(hint)) {
            return;
        }
        hintText = hint;
        if (showBlinkingAnimation) {
            animationRunning = false;
            clearAnimation();
        }
        stopBlink();
        handler.postDelayed(blinkRunnable, 1500);
        if (hint != null && !hint.isEmpty()) {
            // The text and visibility are applied only when the 250 ms fade to full opacity ends.
            animate()
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            setText(hint);
                            setVisibility(VISIBLE);
                        }
                    })
                    .alpha(1f)
                    .setDuration(250)
                    .start();
        } else {
            // A null or empty hint hides the view at once and cancels both pending callbacks.
            stopBlink();
            handler.removeCallbacks(hideRunnable);
            setAlpha(0f);
            setVisibility(GONE);
        }
    }

    public final void stopBlink() {
        handler.removeCallbacks(blinkRunnable);
    }

    public final void readStyleAttributes(Context context, AttributeSet attrs) {
        // Blinking defaults to false when the attribute is absent, and the finally block recycles
        // the array even if reading fails.
        final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NotificationTextView, 0, 0);
        try {
            setShowBlinkingAnimation(ta.getBoolean(R.styleable.NotificationTextView_facesdk_showBlinkingAnimation, false));
        } finally {
            ta.recycle();
        }
    }

    public void setShowBlinkingAnimation(boolean flag) {
        this.showBlinkingAnimation = flag;
    }
}
