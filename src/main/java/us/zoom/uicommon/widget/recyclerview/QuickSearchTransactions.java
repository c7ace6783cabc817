package us.zoom.uicommon.widget.recyclerview;

import java.util.ArrayList;
import java.util.List;

public class QuickSearchTransactions {

    /** A batch of changes to a quick-search list: the adapter's observers hear of them on commit. */
    public static class Transaction {
        private final List<Runnable> notifications = new ArrayList<>();

        void add(Runnable notification) {
            notifications.add(notification);
        }

        public void commit() {
            for (Runnable notification : notifications) {
                notification.run();
            }
            notifications.clear();
        }
    }
}
