package us.zoom.uicommon.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

/** A text with a check mark that can be checked. */
public class ZMCheckedTextView extends AppCompatCheckedTextView {
    public ZMCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
