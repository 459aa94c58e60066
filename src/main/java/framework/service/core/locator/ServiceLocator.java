/*
 * One process-wide map from an interface's Class to its implementation. Registering again replaces
 * the earlier service, and an unregistered type returns null.
 */
package framework.service.core.locator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's services, each registered under its interface.
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, T service) {
        // ConcurrentHashMap rejects a null service with a NullPointerException.
        services.put(type, service);
    }

    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
