// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The handlers of one event class, run from LOWEST to MONITOR, in registration order within one. */
public class HandlerList {

    private static final List<HandlerList> ALL = new ArrayList<>();

    private final List<Handler> handlers = new ArrayList<>();

    public HandlerList() {
        ALL.add(this);
    }

    public static void unregisterAll() {
        for (HandlerList list : ALL) list.handlers.clear();
    }

    public void register(Listener listener, Method method, EventPriority priority) {
        handlers.add(new Handler(listener, method, priority));
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    public List<Listener> getRegisteredListeners() {
        return handlers.stream().map(Handler::listener).toList();
    }

    public void call(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private record Handler(Listener listener, Method method, EventPriority priority) {
    }
}
