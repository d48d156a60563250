// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {

    private final Server server;
    private final Map<String, Plugin> plugins = new HashMap<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** Loads the plug-in that the class path's plugin.yml names in main, and enables it. */
    public JavaPlugin loadPlugin(File dataFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        enablePlugin((String) description.get("name"), plugin, dataFolder);
        return plugin;
    }

    public void enablePlugin(String name, JavaPlugin plugin, File dataFolder) {
        plugin.init(server, dataFolder);
        plugins.put(name, plugin);
        plugin.onEnable();
    }

    /** Registers each @EventHandler method with the HandlerList of the event class it takes. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null) continue;
            method.setAccessible(true);
            try {
                // Unlike Bukkit, no check that the method takes one Event parameter; a method with
                // none throws here instead of being skipped with a logged error.
                HandlerList handlers = (HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null);
                handlers.register(listener, method, handler.priority());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No static getHandlerList for " + method, e);
            }
        }
    }

    public void callEvent(Event event) {
        // A handler's exception reaches the caller here, unlike Bukkit, which logs it and runs the
        // other handlers.
        event.getHandlers().call(event);
    }
}
