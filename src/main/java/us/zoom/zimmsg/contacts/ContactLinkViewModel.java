/*
 * Loading and resetting both set isLinkLoading to true, ask the messenger, and share
 * onContactLink, which clears the flag and publishes the returned link. requestResetContactLink
 * only notifies the listener. The reset itself happens only when resetContactLink is called.
 */
package us.zoom.zimmsg.contacts;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import us.zoom.proguard.ZmInstanceHolder;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

/** My contact invite link, loaded from and reset on the link server through the messaging engine. */
public class ContactLinkViewModel extends ViewModel {

    public interface OnRequestResetContactLinkListener {
        void onRequestResetContactLink();
    }

    private final MutableLiveData<Boolean> isLinkLoading = new MutableLiveData<>(false);
    private final MutableLiveData<String> contactLink = new MutableLiveData<>();
    private OnRequestResetContactLinkListener resetListener;

    public LiveData<Boolean> getIsLinkLoading() {
        return isLinkLoading;
    }

    public LiveData<String> getContactLink() {
        return contactLink;
    }

    public void setOnRequestResetContactLinkListener(OnRequestResetContactLinkListener listener) {
        resetListener = listener;
    }

    /** The user asks to reset the link: the screen confirms it first. */
    public void requestResetContactLink() {
        if (resetListener != null) {
            resetListener.onRequestResetContactLink();
        }
    }

    public void requestContactLink() {
        ZoomMessenger messenger = ZmInstanceHolder.getInstance().getZoomMessenger();
        // Without a messenger nothing is requested, and the loading flag keeps its current value.
        if (messenger != null) {
            isLinkLoading.setValue(true);
            messenger.requestMyContactLink(this::onContactLink);
        }
    }

    public void resetContactLink() {
        ZoomMessenger messenger = ZmInstanceHolder.getInstance().getZoomMessenger();
        if (messenger != null) {
            isLinkLoading.setValue(true);
            messenger.resetMyContactLink(this::onContactLink);
        }
    }

    private void onContactLink(String link) {
        // setValue must run on the main thread, so the messenger's reply has to arrive there. A
        // null link is published as it is.
        isLinkLoading.setValue(false);
        contactLink.setValue(link);
    }

    @Override
    protected void onCleared() {
        // Drops the listener so the cleared model no longer refers to whatever registered it.
        resetListener = null;
    }
}
