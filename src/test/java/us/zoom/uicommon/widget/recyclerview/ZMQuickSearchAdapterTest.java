/*
 * Checks that items added through a transaction under an existing section key join that section
 * instead of opening a new one. The adapter must also report a single range insertion at the right
 * place. Name is an empty SearchItem used only as a distinct object to compare by identity.
 */
package us.zoom.uicommon.widget.recyclerview;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ZMQuickSearchAdapterTest {
    private static class Name implements SearchItem {
    }

    @Test
    public void itemsUnderAnExistingKeyMergeIntoItsSection() {
        ZMQuickSearchAdapter adapter = new ZMQuickSearchAdapter();
        // Four separate instances; Name keeps Object's equals, so the list comparisons below check
        // identity.
        Name ann = new Name(), cid = new Name(), abe = new Name(), amy = new Name();
        adapter.addItem("A", "a", ZMQuickSearchAdapter.Area.MIDDLE, ann);
        adapter.addItem("C", "c", ZMQuickSearchAdapter.Area.MIDDLE, cid);
        // Keeps positionStart and itemCount from the latest range insertion.
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });

        QuickSearchTransactions.Transaction transaction = new QuickSearchTransactions.Transaction();
        adapter.addItems("A", "a", ZMQuickSearchAdapter.Area.MIDDLE, new ArrayList<>(Arrays.asList(abe, amy)), false, transaction);
        // The count, positions and observer values are checked only after the commit.
        transaction.commit();

        // Worked count: before the add there are 4 rows (0 key A, 1 ann, 2 key C, 3 cid). After
        // it: 0 key A, 1 ann, 2 abe, 3 amy, 4 key C, 5 cid, which makes 6.
        assertEquals(6, adapter.getItemCount());
        assertEquals(Arrays.asList(ann, abe, amy), Arrays.asList(adapter.getItem(1), adapter.getItem(2), adapter.getItem(3)));
        assertEquals(cid, adapter.getItem(5));
        // The insertion starts right after ann, at 2, and covers the 2 new items; key C and cid
        // shift down by two.
        assertEquals(2, inserted[0]);
        assertEquals(2, inserted[1]);
    }
}
