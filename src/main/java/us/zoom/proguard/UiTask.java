package us.zoom.proguard;

/** A UI action kept until its screen (a UiElement) is active, then run on it. */
public abstract class UiTask {
    private final String name;

    protected UiTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void run(UiElement ui);
}
