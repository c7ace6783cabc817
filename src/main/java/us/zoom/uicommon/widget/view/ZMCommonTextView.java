/*
 * An AppCompatTextView with only the (Context, AttributeSet) constructor, which is the one layout
 * XML inflation calls.
 */
package us.zoom.uicommon.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's plain text view. */
public class ZMCommonTextView extends AppCompatTextView {
    public ZMCommonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
