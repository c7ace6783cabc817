/*
 * Lives as a ViewModel scoped to the activity, so every caller passing the same activity gets the
 * same map of buses. That map survives configuration changes.
 */
package us.zoom.proguard;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;

/** The meeting activity's conf event buses: one LiveData per event type, where the meeting's events are posted. */
public class ZmConfLiveDataHelper extends ViewModel {
    private final HashMap<Enum<?>, MutableLiveData<Object>> liveDatas = new HashMap<>();

    public static ZmConfLiveDataHelper getInstance(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(ZmConfLiveDataHelper.class);
    }

    public MutableLiveData<Object> getLiveData(Enum<?> type) {
        // Creates the LiveData for a type on the first request. Later calls with the same enum
        // constant return that same object, so posters and observers meet on it.
        MutableLiveData<Object> liveData = liveDatas.get(type);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            liveDatas.put(type, liveData);
        }
        return liveData;
    }
}
