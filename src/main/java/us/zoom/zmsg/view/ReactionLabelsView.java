package us.zoom.zmsg.view;

import android.content.Context;
import android.widget.LinearLayout;

/** The reactions under a message. */
public class ReactionLabelsView extends LinearLayout {
    public ReactionLabelsView(Context context) {
        super(context);
    }
}
