package us.zoom.proguard;

import java.util.concurrent.atomic.AtomicInteger;

/** Gives each new context session its own id. */
public final class ContextIdProvider {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private ContextIdProvider() {
    }

    public static int get() {
        return NEXT_ID.getAndIncrement();
    }
}
