/*
 * Sets the plugin up on enable. It builds the config, pickaxe, cooldown and clear-raid managers,
 * then registers the block-break listener and the clearraid command. The listener and the command
 * both reach the managers through this class's getters. The managers are created before
 * registration, so no event or command can arrive while a getter still returns null.
 */
package com.quadaria.khclearraid;

import com.quadaria.khclearraid.commands.ClearRaidCommand;
import com.quadaria.khclearraid.listeners.BlockBreakListener;
import com.quadaria.khclearraid.managers.ClearRaidManager;
import com.quadaria.khclearraid.managers.ConfigManager;
import com.quadaria.khclearraid.managers.CooldownManager;
import com.quadaria.khclearraid.managers.PickaxeManager;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class KHClearRaid extends JavaPlugin {

    /**
     * These fields are set only in onEnable, so each getter returns null before then.
     */
    private ConfigManager configManager;
    private PickaxeManager pickaxeManager;
    private CooldownManager cooldownManager;
    private ClearRaidManager clearRaidManager;

    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        pickaxeManager = new PickaxeManager(this);
        cooldownManager = new CooldownManager();
        clearRaidManager = new ClearRaidManager(this);

        getServer().getPluginManager().registerEvents(new BlockBreakListener(this), this);

        ClearRaidCommand command = new ClearRaidCommand(this);
        // getCommand returns null when the command is not declared in the plugin descriptor, so
        // the executor and tab completer are set only when it exists.
        PluginCommand pluginCommand = getCommand("clearraid");
        if (pluginCommand != null) {
            pluginCommand.setExecutor(command);
            pluginCommand.setTabCompleter(command);
        }

        getLogger().info("KHClearRaid enabled - cobblestone-only single-use raid pickaxe ready.");
    }

    @Override
    public void onDisable() {
        getLogger().info("KHClearRaid disabled.");
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public PickaxeManager getPickaxeManager() {
        return pickaxeManager;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }

    public ClearRaidManager getClearRaidManager() {
        return clearRaidManager;
    }
}
