/*
 * Custom view that draws a contact avatar from the ParamsBuilder given to bindAvatar. If a picture
 * file decodes, it is stretched to the view, optionally clipped to a circle. Otherwise a coloured
 * circle or square is drawn with the name's first letter centred in white. The fill colour is
 * picked from a five-entry palette by the jid's hash, or is grey without a jid. Nothing is drawn
 * until bindAvatar has been called.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A contact's avatar: their picture, else the first letter of the name on a colour taken from the jid. */
public class AvatarView extends View {
    private static final int[] COLORS = {0xFF2D8CFF, 0xFF00A36C, 0xFFE8710A, 0xFF9C27B0, 0xFFD93025};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ParamsBuilder params;
    private Bitmap picture;

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void bindAvatar(ParamsBuilder params) {
        this.params = params;
        // Decoding runs on the calling thread at bind time. A missing or undecodable file gives
        // null, so the initial is drawn instead.
        picture = params.path == null ? null : BitmapFactory.decodeFile(params.path);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (params == null) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        if (picture != null) {
            if (params.circle) {
                Path clip = new Path();
                // The radius is half the shorter side, so a 100x60 view gets a circle 60 pixels
                // across, centred.
                clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
                canvas.clipPath(clip);
            }
            // The bitmap is scaled to fill the whole view, ignoring its aspect ratio.
            canvas.drawBitmap(picture, null, new RectF(0, 0, w, h), paint);
            return;
        }
        // hashCode can be negative, so abs is taken after the remainder: a hash of -7 gives -7 % 5
        // = -2, hence index 2.
        paint.setColor(params.jid == null ? Color.GRAY : COLORS[Math.abs(params.jid.hashCode() % COLORS.length)]);
        if (params.circle) {
            canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, paint);
        } else {
            canvas.drawRect(0, 0, w, h, paint);
        }
        if (params.name != null && !params.name.isEmpty()) {
            paint.setColor(Color.WHITE);
            // The letter's size is half the shorter side, for example 30 in a 100x60 view.
            paint.setTextSize(Math.min(w, h) / 2);
            // Subtracting half of ascent plus descent from the centre line moves the baseline so
            // the glyph sits vertically centred.
            canvas.drawText(params.name.substring(0, 1).toUpperCase(), w / 2, h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    public static class ParamsBuilder {
        final boolean circle;
        String name;
        String jid;
        String path;

        /** defaultRes: a picture for a contact without name (none here); circle: round or square. */
        public ParamsBuilder(int defaultRes, boolean circle) {
            this.circle = circle;
        }

        public ParamsBuilder setName(String name, String jid) {
            this.name = name;
            this.jid = jid;
            return this;
        }

        /** The picture file; none or an unreadable one leaves the initial. */
        public ParamsBuilder setPath(String path) {
            this.path = path;
            return this;
        }
    }
}
