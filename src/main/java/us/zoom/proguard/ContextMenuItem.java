package us.zoom.proguard;

/** One entry of a context menu: its label and the action it stands for. */
public class ContextMenuItem {
    private final String label;
    private final int action;

    public ContextMenuItem(String label, int action) {
        this.label = label;
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    /** The menu shows the label. */
    @Override
    public String toString() {
        return label;
    }
}
