/*
 * Handles /clearraid. claim gives a player a pickaxe once per cooldown, give hands one to a named
 * online player with no cooldown, and reload re-reads the config files; give and reload need the
 * admin permission. Tab completion offers the subcommands the sender may use and, after give, the
 * names of online players. Every text comes from the messages section of the config.
 */
package com.quadaria.khclearraid.commands;

import com.quadaria.khclearraid.KHClearRaid;
import com.quadaria.khclearraid.managers.ConfigManager;
import com.quadaria.khclearraid.managers.CooldownManager;
import com.quadaria.khclearraid.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ClearRaidCommand implements CommandExecutor, TabCompleter {

    private static final String ADMIN_PERMISSION = "khclearraid.admin";

    private final KHClearRaid plugin;

    public ClearRaidCommand(KHClearRaid plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigManager cfg = plugin.getConfigManager();
        String sub = args.length > 0 ? args[0].toLowerCase(Locale.ROOT) : "";
        switch (sub) {
            case "claim" -> claim(sender, cfg);
            case "give" -> give(sender, args, cfg);
            case "reload" -> reload(sender, cfg);
            default -> send(sender, cfg.message("usage"));
        }
        return true;
    }

    private void claim(CommandSender sender, ConfigManager cfg) {
        if (!(sender instanceof Player player)) {
            send(sender, cfg.message("players-only"));
            return;
        }
        CooldownManager cooldowns = plugin.getCooldownManager();
        if (cooldowns.isOnCooldown(player.getUniqueId(), cfg.cooldownHours())) {
            long left = cooldowns.remainingMillis(player.getUniqueId(), cfg.cooldownHours());
            send(player, cfg.message("cooldown").replace("{time}", CooldownManager.formatDuration(left)));
            return;
        }
        handOut(player, cfg);
        cooldowns.markClaimed(player.getUniqueId());
    }

    private void give(CommandSender sender, String[] args, ConfigManager cfg) {
        if (!isAdmin(sender, cfg)) return;
        if (args.length < 2) {
            send(sender, cfg.message("usage"));
            return;
        }
        Player target = plugin.getServer().getPlayerExact(args[1]);
        if (target == null) {
            send(sender, cfg.message("player-not-found").replace("{player}", args[1]));
            return;
        }
        handOut(target, cfg);
        send(sender, cfg.message("pickaxe-given").replace("{player}", target.getName()));
    }

    private void reload(CommandSender sender, ConfigManager cfg) {
        if (!isAdmin(sender, cfg)) return;
        cfg.reload();
        send(sender, cfg.message("reloaded"));
    }

    /** Puts a new pickaxe into the player's inventory and tells them. */
    private void handOut(Player player, ConfigManager cfg) {
        player.getInventory().addItem(plugin.getPickaxeManager().createPickaxe());
        send(player, cfg.message("pickaxe-received"));
    }

    /** Tells a sender without the admin permission so, and returns whether it holds it. */
    private boolean isAdmin(CommandSender sender, ConfigManager cfg) {
        if (sender.hasPermission(ADMIN_PERMISSION)) return true;
        send(sender, cfg.message("no-permission"));
        return false;
    }

    private void send(CommandSender target, String text) {
        target.sendMessage(ColorUtils.colorize(text));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            options.add("claim");
            if (sender.hasPermission(ADMIN_PERMISSION)) {
                options.add("give");
                options.add("reload");
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            for (Player online : plugin.getServer().getOnlinePlayers()) {
                options.add(online.getName());
            }
        }
        if (args.length > 0) {
            String typed = args[args.length - 1].toLowerCase(Locale.ROOT);
            options.removeIf(option -> !option.toLowerCase(Locale.ROOT).startsWith(typed));
        }
        return options;
    }
}
