// Stand-in for the video engine's GL render view: a plain view that runs a render (a new native handle) on a
// camera and reports its start and release to the listeners.
package us.zoom.common.render.views;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.belrozo.videobox.view.video.VideoRenderer;
import us.zoom.common.render.RenderStatus;

public class ZmAbsRenderView extends View {

    public interface OnRenderStatusChangedListener {
        void onRenderStatusChanged(RenderStatus oldStatus, RenderStatus newStatus);
    }

    private static long nextHandle = 1;

    private final List<OnRenderStatusChangedListener> listeners = new ArrayList<>();
    private RenderStatus status = RenderStatus.Idle;
    private long renderHandle;

    public ZmAbsRenderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in draws no video, whatever the render type. */
    public void init(Context context, VideoRenderer.Type type, boolean transparent, boolean onTop) {
    }

    /** The native handle of the running render; 0 when none runs. */
    public long getRenderInfo() {
        return status == RenderStatus.Running ? renderHandle : 0L;
    }

    public void startRunning(@Nullable String cameraId) {
        if (cameraId == null || status == RenderStatus.Running) {
            return;
        }
        renderHandle = nextHandle++;
        setStatus(RenderStatus.Running);
    }

    public void stopRunning() {
        if (status == RenderStatus.Running) {
            setStatus(RenderStatus.Idle);
        }
    }

    public void release() {
        renderHandle = 0L;
        setStatus(RenderStatus.Released);
    }

    public void setRoundRadius(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void addOnRenderStatusChangedListener(OnRenderStatusChangedListener listener) {
        listeners.add(listener);
    }

    public void removeAllOnRenderStatusChangedListener() {
        listeners.clear();
    }

    private void setStatus(RenderStatus newStatus) {
        RenderStatus old = status;
        status = newStatus;
        for (OnRenderStatusChangedListener listener : new ArrayList<>(listeners)) {
            listener.onRenderStatusChanged(old, newStatus);
        }
    }
}
