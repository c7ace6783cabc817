package us.zoom.proguard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The rows of a context menu: each item's text, with its picture in front when it has one. */
public class ContextMenuListAdapter<T> extends ArrayAdapter<T> {

    public ContextMenuListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    /** The picture file of a chat-app shortcut item; none by default. */
    @Nullable
    protected String getChatAppShortCutPicture(Object item) {
        return null;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        String picture = getChatAppShortCutPicture(getItem(position));
        view.setCompoundDrawablesWithIntrinsicBounds(picture == null ? null : Drawable.createFromPath(picture), null, null, null);
        return view;
    }
}
