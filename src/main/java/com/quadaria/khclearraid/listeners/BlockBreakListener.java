/*
 * Handles block breaks made with the clear-raid pickaxe in the main hand and passes cobblestone
 * targets to ClearRaidManager. A break on any other block is refused with a message and a sound. A
 * cobblestone break is always cancelled, because the manager removes the blocks itself. When the
 * config asks for single-use destruction, the pickaxe is consumed before the clear starts.
 */
package com.quadaria.khclearraid.listeners;

import com.quadaria.khclearraid.KHClearRaid;
import com.quadaria.khclearraid.managers.ConfigManager;
import com.quadaria.khclearraid.utils.ColorUtils;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class BlockBreakListener implements Listener {

    private final KHClearRaid plugin;

    public BlockBreakListener(KHClearRaid plugin) {
        this.plugin = plugin;
    }

    /**
     * ignoreCancelled skips breaks that an earlier handler already cancelled, so a protected block
     * never starts a clear.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();

        if (!plugin.getPickaxeManager().isClearRaidPickaxe(item)) {
            return;
        }

        ConfigManager cfg = plugin.getConfigManager();

        if (event.getBlock().getType() != Material.COBBLESTONE) {
            event.setCancelled(true);
            player.sendMessage(ColorUtils.colorize(cfg.message("wrong-block")));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        // The vanilla break is cancelled even for the origin block, because startClear breaks that
        // block as the first target of its flood fill.
        event.setCancelled(true);

        // While a clear started from this exact block is still running, nothing is consumed and no
        // second clear is started.
        if (plugin.getClearRaidManager().isBusy(event.getBlock())) {
            player.sendMessage(ColorUtils.colorize(cfg.message("already-clearing")));
            return;
        }

        if (cfg.oneTimeOnly() && cfg.destroyAfterUse()) {
            consumePickaxe(player, item);
        }

        plugin.getClearRaidManager().startClear(player, event.getBlock());
    }

    private void consumePickaxe(Player player, ItemStack item) {
        // Reads the main hand again and takes one item from the stack, emptying the slot when it
        // held only one.
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand.getAmount() <= 1) {
            player.getInventory().setItemInMainHand(null);
        } else {
            hand.setAmount(hand.getAmount() - 1);
        }
        player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1.0f, 1.0f);
        player.sendMessage(ColorUtils.colorize(plugin.getConfigManager().message("pickaxe-destroyed")));
    }
}
