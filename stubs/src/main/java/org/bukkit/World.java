/* Stand-in for the Bukkit API: only what KHClearRaid calls. A real server supplies the real one. */
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
    Block getBlockAt(int x, int y, int z);

    void spawnParticle(Particle particle, Location location, int count);
}
