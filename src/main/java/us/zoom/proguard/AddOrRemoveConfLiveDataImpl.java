/*
 * Subscribes a screen's observers to the activity's conf LiveData and later unsubscribes them all
 * at once. Both add methods pass an enum-keyed map to addLiveDatas, which looks up each key's
 * LiveData, observes it with the owner and records the pair. removeConfLiveDatas walks the
 * recorded pairs and then clears them.
 */
package us.zoom.proguard;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmPresentModeLiveDataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Registers a screen's observers on the activity's conf event buses and removes them again. */
public class AddOrRemoveConfLiveDataImpl {
    /**
     * Parallel lists: the LiveData at index i pairs with the observer at index i, so they are only
     * appended and cleared together.
     */
    private final List<LiveData<Object>> liveDatas = new ArrayList<>();
    private final List<Observer<Object>> observers = new ArrayList<>();

    public void addPresentModeLiveDatas(FragmentActivity activity, LifecycleOwner owner,
                                        HashMap<ZmPresentModeLiveDataType, Observer<?>> map) {
        addLiveDatas(activity, owner, map);
    }

    public void addConfUICmdLiveDatas(FragmentActivity activity, LifecycleOwner owner,
                                      HashMap<ZmConfUICmdType, Observer<?>> map) {
        addLiveDatas(activity, owner, map);
    }

    @SuppressWarnings("unchecked")
    private void addLiveDatas(FragmentActivity activity, LifecycleOwner owner, Map<? extends Enum<?>, Observer<?>> map) {
        ZmConfLiveDataHelper helper = ZmConfLiveDataHelper.getInstance(activity);
        for (Map.Entry<? extends Enum<?>, Observer<?>> entry : map.entrySet()) {
            LiveData<Object> liveData = helper.getLiveData(entry.getKey());
            // The map holds observers of mixed types, and the cast lets each one observe an Object
            // stream; this relies on each key's LiveData carrying the type that observer expects.
            Observer<Object> observer = (Observer<Object>) entry.getValue();
            liveData.observe(owner, observer);
            liveDatas.add(liveData);
            observers.add(observer);
        }
    }

    public void removeConfLiveDatas() {
        for (int i = 0; i < liveDatas.size(); i++) {
            liveDatas.get(i).removeObserver(observers.get(i));
        }
        // Cleared so the records don't grow across add and remove cycles, and a second call
        // removes nothing.
        liveDatas.clear();
        observers.clear();
    }
}
