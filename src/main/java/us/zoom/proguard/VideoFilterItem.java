package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A video filter tile: none or a filter the engine offers. */
public class VideoFilterItem {
    private final boolean none;
    private final String name;
    private final String thumbnailPath;
    private String label;
    /** Set by the engine: applied to my video. */
    public boolean selected;
    /** Set by the engine: its data are on the device. */
    public boolean downloaded;

    public VideoFilterItem(boolean none, @NonNull String name, @Nullable String thumbnailPath, boolean downloaded) {
        this.none = none;
        this.name = name;
        this.thumbnailPath = thumbnailPath;
        this.downloaded = downloaded;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public boolean isNone() {
        return none;
    }

    public boolean isSelected() {
        return selected;
    }

    @NonNull
    @Override
    public String toString() {
        return "VideoFilterItem(name=" + name + ", selected=" + selected + ")";
    }
}
