/*
 * Keeps sections in one list and maps them onto flat adapter positions. Each section takes one
 * header row, then one row per item. New items join the section whose area and key both match, or
 * start a new section at its sorted place, which one walk in addItemsAction finds. No change
 * notifies the views straight away: each change queues a range-inserted call on a transaction, and
 * observers hear of it only when that transaction commits. getItem walks the same layout
 * backwards, turning a position into a header or an item for view type and binding.
 */
package us.zoom.uicommon.widget.recyclerview;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/**
 * A list in sections (e.g. by initial letter): each section shows a header row with its name, then its items.
 * Sections are ordered by area, then by key; items added under an existing key go into that section.
 */
public class ZMQuickSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only value() takes part in ordering: sections compare it as an int, so TOP sorts before
     * MIDDLE and MIDDLE before BOTTOM.
     */
    public enum Area {
        TOP(0), MIDDLE(1), BOTTOM(2);

        private final int value;

        Area(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * area is stored as the Area's int value. items is the section's own list, so adding to a
     * section never writes into the list it was built from.
     */
    public static class SectionItem<T extends SearchItem> {
        final String name;
        final String key;
        final int area;
        final List<SearchItem> items = new ArrayList<>();

        public SectionItem(String name, String key, int area, T item) {
            this(name, key, area, new ArrayList<>(Collections.singletonList(item)));
        }

        public SectionItem(String name, String key, int area, ArrayList<? extends T> items) {
            this.name = name;
            this.key = key;
            this.area = area;
            this.items.addAll(items);
        }
    }

    private static final int TYPE_HEADER = 0, TYPE_ITEM = 1;

    /**
     * Kept sorted by area, then key. A section's header sits at the sum of (1 + item count) over
     * every section before it.
     */
    private final List<SectionItem<?>> sections = new ArrayList<>();

    /**
     * Adds one item at the end of a matching section, or in a new section. It commits its own
     * transaction, so observers hear of the change before this returns.
     */
    public void addItem(String sectName, String sectKey, Area area, SearchItem item) {
        QuickSearchTransactions.Transaction transaction = new QuickSearchTransactions.Transaction();
        ArrayList<SearchItem> list = new ArrayList<>(Collections.singletonList(item));
        addItemsAction(sectKey, area, false, transaction, new QuickSearchItemSectionFactory(sectName, sectKey, area, item),
                new QuickSearchSectionMerger(this, list, sectName, sectKey, area, transaction));
        transaction.commit();
    }

    /** top: into an existing section before its items, else after them. The transaction's commit notifies. */
    public void addItems(String sectName, String sectKey, Area area, ArrayList<? extends SearchItem> list, boolean top,
                         QuickSearchTransactions.Transaction transaction) {
        // Unlike addItem, nothing is committed here: the caller decides when the queued
        // notifications run, so several calls can share one transaction.
        addItemsAction(sectKey, area, top, transaction,
                new QuickSearchItemsSectionFactory(sectName, sectKey, area, list),
                new QuickSearchSectionMerger(this, list, sectName, sectKey, area, transaction));
    }

    private void addItemsAction(String sectKey, Area area, boolean top, QuickSearchTransactions.Transaction transaction,
                                Function0<SectionItem<?>> create,
                                Function3<SectionItem<?>, Integer, Boolean, Integer> merge) {
        // pos counts adapter rows before the current section and index counts sections, so both
        // point at the insert place whether the walk stops or ends.
        int pos = 0;
        int index = 0;
        for (SectionItem<?> section : sections) {
            // A section matches only when both area and key are equal; the merger then gets that
            // section's header position.
            if (section.area == area.value() && section.key.equals(sectKey)) {
                merge.invoke(section, pos, top);
                return;
            }
            // Stops at the first section that sorts after the new one, with keys compared
            // case-sensitively by String.compareTo. Example: sections (TOP, "b", 2 items) and
            // (MIDDLE, "a", 1 item); adding (TOP, "c") passes the first, leaving pos 3 and index
            // 1. It then stops at the MIDDLE one, so the new section goes in at index 1 with its
            // header at row 3.
            if (section.area > area.value() || (section.area == area.value() && section.key.compareTo(sectKey) > 0)) {
                break;
            }
            pos += 1 + section.items.size();
            index++;
        }
        // With no match, the factory builds the new section; it lands at the end when the walk
        // passes every section.
        SectionItem<?> section = create.invoke();
        sections.add(index, section);
        int start = pos;
        // start copies pos because a lambda needs an effectively final value. The row count,
        // header plus items, is read only when the transaction commits, so items added to this
        // section before then are counted too.
        transaction.add(() -> notifyItemRangeInserted(start, 1 + section.items.size()));
    }

    /**
     * Puts list into the section exist, whose header is at adapter position pos: at its top or its end.
     * Returns the adapter position of the first item put in, or null when list is empty.
     */
    public static Integer mergeSection(ZMQuickSearchAdapter adapter, ArrayList<? extends SearchItem> list,
                                       SectionItem<?> exist, String sectName, String sectKey, int area, int pos,
                                       boolean top, QuickSearchTransactions.Transaction transaction) {
        if (list.isEmpty()) {
            return null;
        }
        // at is the index inside the section, and start adds one for the header row. Example:
        // header at 3 with 2 items, appending 2 gives at 2 and start 6, so the new rows are 6 and
        // 7.
        int at = top ? 0 : exist.items.size();
        exist.items.addAll(at, list);
        int start = pos + 1 + at;
        // count is taken now, unlike the new-section count, so later changes to list don't alter
        // the notice.
        int count = list.size();
        transaction.add(() -> adapter.notifyItemRangeInserted(start, count));
        return start;
    }

    /** The section header or the item at this adapter position. */
    public Object getItem(int position) {
        // Walks sections, taking off one header plus the items of each section passed. Example
        // with sections of 2 and 1 items: position 4 passes the first (4 > 2, leaving 1) and
        // returns item 0 of the second. A position past the end gives null; a negative one reaches
        // items.get with a negative index and throws.
        for (SectionItem<?> section : sections) {
            if (position == 0) {
                return section;
            }
            if (position <= section.items.size()) {
                return section.items.get(position - 1);
            }
            position -= 1 + section.items.size();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Must agree with getItem's layout: one row per header, even for a section with no items,
        // plus one row per item.
        int count = 0;
        for (SectionItem<?> section : sections) {
            count += 1 + section.items.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Each call walks the sections again, so its cost grows with the number of sections before
        // position.
        return getItem(position) instanceof SectionItem ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Headers differ from items only by a bold face; both are plain text views.
        if (viewType == TYPE_HEADER) {
            view.setTypeface(view.getTypeface(), android.graphics.Typeface.BOLD);
        }
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A header shows its name and an item its String.valueOf, which turns a null item into the
        // text null.
        Object item = getItem(position);
        ((TextView) holder.itemView).setText(item instanceof SectionItem ? ((SectionItem<?>) item).name : String.valueOf(item));
    }
}
