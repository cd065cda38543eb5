/* Stand-in for the Bukkit API: only what KHClearRaid calls. A real server supplies the real one. */
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /** Registers the listener's @EventHandler methods. */
    void registerEvents(Listener listener, Plugin plugin);
}
