/*
 * Binds each MMMessageItem in items to a padded text row and sends taps to one listener. The list
 * is public and the adapter has no add or remove methods, so callers change it directly and must
 * make the matching notify call themselves.
 */
package us.zoom.zmsg.view.mm;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/** The rows of a message or thread list: each message's text, and "Read by N of M" under my latest one. */
public class MMThreadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    public final List<MMMessageItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(MMMessageItem item);
    }

    public MMThreadsAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int padding = parent.getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size);
        row.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MMMessageItem item = items.get(position);
        // A null content shows as empty. The read-receipt line is added only when the item asks
        // for it and the total is above 0, so a total of 0 adds nothing even with the flag set.
        CharSequence text = item.content == null ? "" : item.content;
        if (item.isReadReceiptShown && item.totalCount > 0) {
            text = text + "\n" + context.getString(R.string.zm_mm_lbl_read_receipt, item.readCount, item.totalCount);
        }
        ((TextView) holder.itemView).setText(text);
        // The listener is read at click time, so one set after binding still gets clicks, and with
        // none set a tap is ignored. The item passed is the one bound here.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
