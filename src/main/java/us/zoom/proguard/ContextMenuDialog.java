/*
 * Shows the context menu dialog under a tag made from its class name.
 */
package us.zoom.proguard;

import androidx.fragment.app.FragmentManager;

public class ContextMenuDialog extends BaseContextMenuDialog {
    public void show(FragmentManager fm) {
        show(fm, ContextMenuDialog.class.getName());
    }
}
