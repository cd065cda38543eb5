/* Stand-in for the Bukkit API: only what KHClearRaid calls. A real server supplies the real one. */
package org.bukkit.inventory;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ItemStack {
    private final Material type;
    private int amount = 1;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy, as on a server: changes count only once setItemMeta is called. Null for AIR. */
    public ItemMeta getItemMeta() {
        return type == Material.AIR ? null : new Meta(meta);
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = new Meta(itemMeta);
        return true;
    }

    private static final class Meta implements ItemMeta, PersistentDataContainer {
        private String displayName;
        private List<String> lore;
        private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
        private boolean unbreakable;
        private final Map<NamespacedKey, Object> data = new HashMap<>();

        private Meta(ItemMeta from) {
            if (from instanceof Meta other) {
                displayName = other.displayName;
                lore = other.lore;
                flags.addAll(other.flags);
                unbreakable = other.unbreakable;
                data.putAll(other.data);
            }
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String name) {
            this.displayName = name;
        }

        public List<String> getLore() {
            // Returns the stored unmodifiable list itself, while Bukkit returns a fresh mutable
            // copy, so editing the result throws here but not on a server.
            return lore;
        }

        public void setLore(List<String> lore) {
            // A null argument throws here, whereas Bukkit treats null or an empty list as clearing
            // the lore.
            this.lore = List.copyOf(lore);
        }

        public void addItemFlags(ItemFlag... itemFlags) {
            flags.addAll(List.of(itemFlags));
        }

        public Set<ItemFlag> getItemFlags() {
            return Set.copyOf(flags);
        }

        public boolean isUnbreakable() {
            return unbreakable;
        }

        public void setUnbreakable(boolean unbreakable) {
            this.unbreakable = unbreakable;
        }

        public PersistentDataContainer getPersistentDataContainer() {
            return this;
        }

        public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
            data.put(key, value);
        }

        public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
            return type.getComplexType().isInstance(data.get(key));
        }
    }
}
