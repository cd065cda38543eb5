/* Stand-in for the Bukkit API: only what KHClearRaid calls. A real server supplies the real one. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    Material getType();

    void setType(Material type);

    Block getRelative(int modX, int modY, int modZ);

    int getX();

    int getY();

    int getZ();

    World getWorld();

    Location getLocation();

    boolean breakNaturally();
}
