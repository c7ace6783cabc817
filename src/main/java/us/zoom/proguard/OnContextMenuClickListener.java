/*
 * Callback for a context menu click, given the tapped view and its position.
 */
package us.zoom.proguard;

import android.view.View;

public interface OnContextMenuClickListener {
    void onContextMenuClick(View v, int position);
}
