package com.quadaria.khclearraid.managers;

import com.quadaria.khclearraid.KHClearRaid;
import com.quadaria.khclearraid.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Creates and identifies the Clear Raid Pickaxe.
 *
 * <p>A pickaxe is considered a valid Clear Raid pickaxe iff it matches
 * the configured pickaxe material AND carries the marker PersistentData byte set
 * during creation.</p>
 */
public class PickaxeManager {

    private final KHClearRaid plugin;
    private final NamespacedKey markerKey;
    private final NamespacedKey uuidKey;

    public PickaxeManager(KHClearRaid plugin) {
        this.plugin = plugin;
        this.markerKey = new NamespacedKey(plugin, "khclearraid_pickaxe");
        this.uuidKey = new NamespacedKey(plugin, "khclearraid_uuid");
    }

    /** Builds a fresh Clear Raid Pickaxe item from current config. */
    public ItemStack createPickaxe() {
        ConfigManager cfg = plugin.getConfigManager();
        ItemStack item = new ItemStack(cfg.pickaxeMaterial());
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        // Display name
        meta.setDisplayName(ColorUtils.colorize(cfg.pickaxeName()));

        String uuid = UUID.randomUUID().toString();

        // Lore
        if (cfg.loreEnabled()) {
            List<String> rendered = new ArrayList<>();
            String shortUuid = uuid.substring(0, 8).toUpperCase();
            for (String line : cfg.loreLines()) {
                String out = line
                        .replace("{one_time_use}", cfg.oneTimeOnly() ? "Yes" : "No")
                        .replace("{uuid}", shortUuid);
                rendered.add(ColorUtils.colorize(out));
            }
            meta.setLore(rendered);
        }

        // Flags / props
        meta.addItemFlags(ItemFlag.values());
        meta.setUnbreakable(true);

        // PDC marker
        meta.getPersistentDataContainer().set(markerKey, PersistentDataType.BYTE, (byte) 1);
        meta.getPersistentDataContainer().set(uuidKey, PersistentDataType.STRING, uuid);

        item.setItemMeta(meta);
        return item;
    }

    /** True if the item is a Clear Raid Pickaxe created by this plugin. */
    public boolean isClearRaidPickaxe(ItemStack item) {
        if (item == null) return false;
        if (item.getType() != plugin.getConfigManager().pickaxeMaterial()) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(markerKey, PersistentDataType.BYTE);
    }
}
