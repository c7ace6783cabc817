package internal;

import android.view.View;

import com.ralnevio.facesdk.view.NotificationTextView;

/**
 * Hides the hint once it has faded out, and forgets it so that the same hint shows again when it is next set.
 */
public class FadeOutEndAction implements Runnable {
    private final NotificationTextView view;

    public FadeOutEndAction(NotificationTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // GONE rather than INVISIBLE, so the hint gives up its layout space as well.
        view.setVisibility(View.GONE);
        view.hintText = "";
    }
}
