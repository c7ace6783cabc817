/*
 * Inflates one tile's layout and keeps its views in fields, so code that updates the tile reuses
 * them instead of searching the tree again.
 */
package us.zoom.proguard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import us.zoom.videomeetings.R;

/** View binding of virtual_background_item.xml (the tile of the backgrounds and the filters). */
public final class VirtualBackgroundItemBinding {
    public final View root;
    public final View itemPanel;
    public final ImageView imgThumbnail;
    public final ImageView imgIcon;
    public final TextView txtLabel;
    public final View loadingView;
    public final View overlayView;
    public final View selectedIndicator;
    public final View btnDelete;

    private VirtualBackgroundItemBinding(View root) {
        this.root = root;
        // These ids come from the tile layout; any id that is absent leaves its field null.
        itemPanel = root.findViewById(R.id.item_panel);
        imgThumbnail = root.findViewById(R.id.img_thumbnail);
        imgIcon = root.findViewById(R.id.img_icon);
        txtLabel = root.findViewById(R.id.txt_label);
        loadingView = root.findViewById(R.id.loading_view);
        overlayView = root.findViewById(R.id.overlay_view);
        selectedIndicator = root.findViewById(R.id.selected_indicator);
        btnDelete = root.findViewById(R.id.btn_delete);
    }

    public static VirtualBackgroundItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, inflate returns parent, so root and every lookup refer to
        // the parent's tree. With false, parent only supplies the layout params and root is the
        // tile itself.
        return new VirtualBackgroundItemBinding(inflater.inflate(R.layout.virtual_background_item, parent, attachToParent));
    }
}
