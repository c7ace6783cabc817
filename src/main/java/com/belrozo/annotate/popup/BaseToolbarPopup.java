package com.belrozo.annotate.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A popup of the annotation toolbar showing getLayoutId(); a touch outside closes it unless the popup says not. */
public abstract class BaseToolbarPopup extends PopupWindow {

	public BaseToolbarPopup(Context context, boolean focusable) {
		super(context);
		setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null, false));
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(focusable);
		setOutsideTouchable(shouldDismissWhenTouchOutSide());
		// a focusable popup closes on any touch outside it: keep such touches from it when it must stay
		setTouchInterceptor((v, event) -> !shouldDismissWhenTouchOutSide() && isOutside(v, event));
	}

	protected abstract int getLayoutId();

	public boolean shouldDismissWhenTouchOutSide() {
		return true;
	}

	private static boolean isOutside(View v, MotionEvent event) {
		return event.getAction() == MotionEvent.ACTION_OUTSIDE || (event.getAction() == MotionEvent.ACTION_DOWN
				&& (event.getX() < 0 || event.getY() < 0 || event.getX() >= v.getWidth() || event.getY() >= v.getHeight()));
	}
}
