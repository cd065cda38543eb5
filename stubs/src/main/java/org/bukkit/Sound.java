/* Stand-in for the Bukkit API: only what KHClearRaid calls. A real server supplies the real one. */
package org.bukkit;

public enum Sound { BLOCK_STONE_BREAK, ENTITY_ITEM_BREAK, ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO }
