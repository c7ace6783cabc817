/*
 * Shows the timed-chat item as a remove-history row and hands every other row to the base thread
 * adapter.
 */
package us.zoom.proguard;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import us.zoom.zimmsg.view.mm.MMMessageRemoveHistory;
import us.zoom.zmsg.view.mm.MMMessageItem;
import us.zoom.zmsg.view.mm.MMThreadsAdapter;

/** The IM thread list's rows; the timed-chat item is the "history removed" row. */
public class IMThreadsAdapter extends MMThreadsAdapter {

    public IMThreadsAdapter(Context context, String sessionId, MessengerProvider messengerInst, NavContext navContext) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 marks the timed-chat item by its message id; any other message gets type 0.
        return MMMessageItem.TIMED_CHAT_MSG_ID_KEY.equals(items.get(position).messageId) ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 1 is built by the base adapter.
        if (viewType != 1) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return new RecyclerView.ViewHolder(new MMMessageRemoveHistory(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Chooses by the holder's view class rather than by position, so only holders built here
        // for type 1 take this branch.
        if (holder.itemView instanceof MMMessageRemoveHistory) {
            ((MMMessageRemoveHistory) holder.itemView).setMessageItem(items.get(position));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
