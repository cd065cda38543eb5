/* Stand-in for the Bukkit API: only what KHClearRaid calls. A real server supplies the real one. */
package org.bukkit;

public enum Particle { FLAME }
