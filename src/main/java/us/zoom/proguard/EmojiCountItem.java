/*
 * Holds the emoji of one reaction, copied from the proto when the item is built; the setter can
 * replace it later.
 */
package us.zoom.proguard;

import com.belrozo.videobox.ptapp.IMProtos;

/** One reaction shown under a message. */
public class EmojiCountItem {
    private String emoji;

    public EmojiCountItem(IMProtos.EmojiCountInfo info) {
        emoji = info.getEmoji();
    }

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }
}
