/*
 * Maps each interface class to one service object, and registering a class again replaces the
 * earlier service.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/** The modules' services, registered at app start by their interface. */
public class ModuleRegistry {
    private static final ModuleRegistry instance = new ModuleRegistry();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ModuleRegistry getInstance() {
        return instance;
    }

    public <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    @Nullable
    public <T> T getService(Class<T> type) {
        // Returns null for an unregistered class, because casting null gives null.
        return type.cast(services.get(type));
    }
}
