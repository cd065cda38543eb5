/*
 * Loads config.yml and sounds.yml from the plugin data folder and exposes their keys as typed
 * getters with defaults. Every getter reads the current FileConfiguration on each call. Because
 * the breaker holds this object and queries it on every run, a reload also changes settings for
 * clears already running. The sound getters read the main config; sounds.yml is loaded but only
 * exposed through rawSounds.
 */
package com.quadaria.khclearraid.managers;

import com.quadaria.khclearraid.KHClearRaid;

import java.io.File;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final KHClearRaid plugin;
    private FileConfiguration config;
    private FileConfiguration sounds;
    private File configFile;
    private File soundsFile;

    public ConfigManager(KHClearRaid plugin) {
        this.plugin = plugin;
        // setup runs from the constructor, so both files exist and are loaded before any getter is
        // called.
        setup();
    }

    private void setup() {
        // saveDefaultConfig writes the bundled config.yml only when none exists, so a server's
        // edits are kept.
        plugin.saveDefaultConfig();
        this.configFile = new File(plugin.getDataFolder(), "config.yml");
        this.config = plugin.getConfig();

        this.soundsFile = new File(plugin.getDataFolder(), "sounds.yml");
        // The bundled sounds.yml is extracted only when the file is missing, and replace is false
        // so an existing file is never overwritten.
        if (!soundsFile.exists()) {
            plugin.saveResource("sounds.yml", false);
        }
        this.sounds = YamlConfiguration.loadConfiguration(soundsFile);
    }

    /**
     * Re-reads both files. The config is fetched again after reloadConfig because that call
     * replaces the object getConfig returns.
     */
    public void reload() {
        plugin.reloadConfig();
        this.config = plugin.getConfig();
        this.sounds = YamlConfiguration.loadConfiguration(soundsFile);
    }

    public FileConfiguration raw() {
        return config;
    }

    public FileConfiguration rawSounds() {
        return sounds;
    }

    // --- Core ---
    public String pickaxeName() {
        return config.getString("core.pickaxe-name", "&6ClearRaid Pickaxe");
    }

    public int cooldownHours() {
        return config.getInt("core.claim-cooldown-hours", 24);
    }

    public boolean dropItems() {
        return config.getBoolean("core.drop-items", false);
    }

    // --- Grief / Flood fill ---
    public boolean floodFillEnabled() {
        return config.getBoolean("grief-mode.enabled", true);
    }

    public int maxBlocks() {
        return config.getInt("grief-mode.max-blocks", 100000);
    }

    public int maxSearchDistance() {
        return config.getInt("grief-mode.max-search-distance", 200);
    }

    public boolean followConnected() {
        return config.getBoolean("grief-mode.follow-connected", true);
    }

    // --- Animation ---
    public boolean animationEnabled() {
        return config.getBoolean("animation.enabled", true);
    }

    public long breakDelayMillis() {
        return config.getLong("animation.break-delay", 50L);
    }

    public String animationStyle() {
        return config.getString("animation.style", "PROGRESSIVE");
    }

    public boolean particlesEnabled() {
        return config.getBoolean("animation.visual-effects.particles", true);
    }

    /**
     * Particle.valueOf needs the exact enum name, so an unknown or wrongly cased name falls back
     * to FLAME instead of throwing.
     */
    public Particle particleType() {
        String name = config.getString("animation.visual-effects.particle-type", "FLAME");
        try {
            return Particle.valueOf(name);
        } catch (IllegalArgumentException ex) {
            return Particle.FLAME;
        }
    }

    public int particleCount() {
        return config.getInt("animation.visual-effects.particle-count", 5);
    }

    public int maxBlocksPerTick() {
        // Clamped to at least 1 so every breaker run moves through its targets; 0 or a negative
        // value becomes 1.
        return Math.max(1, config.getInt("animation.performance.max-blocks-per-tick", 5));
    }

    public boolean visualFeedback() {
        return config.getBoolean("animation.performance.visual-feedback", true);
    }

    // --- Sounds ---
    public Sound sound(String path, Sound fallback) {
        String name = config.getString(path);
        if (name == null) return fallback;
        try {
            return Sound.valueOf(name);
        } catch (IllegalArgumentException ex) {
            return fallback;
        }
    }

    /**
     * When the keys under path are absent, sound defaults to on, with volume 1.0 and pitch 1.0.
     */
    public boolean soundEnabled(String path) {
        return config.getBoolean(path + ".enabled", true);
    }

    public float soundVolume(String path) {
        return (float) config.getDouble(path + ".volume", 1.0);
    }

    public float soundPitch(String path) {
        return (float) config.getDouble(path + ".pitch", 1.0);
    }

    // --- Progress ---
    public String actionBarStyle() {
        return config.getString("progress.actionbar.style", "modern");
    }

    public int actionBarUpdateFrequency() {
        return config.getInt("progress.actionbar.update-frequency", 100);
    }

    public int barLength() {
        return config.getInt("progress.actionbar.bar-length", 15);
    }

    public boolean showDecimal() {
        return config.getBoolean("progress.actionbar.show-decimal", true);
    }

    public boolean showSpeed() {
        return config.getBoolean("progress.actionbar.show-speed", true);
    }

    public boolean showEta() {
        return config.getBoolean("progress.actionbar.show-eta", true);
    }

    public String barStyle() {
        return config.getString("progress.actionbar.bar-style", "modern");
    }

    public boolean dynamicEmojis() {
        return config.getBoolean("progress.actionbar.dynamic-emojis", true);
    }

    public boolean unicodeSymbols() {
        return config.getBoolean("progress.visual.unicode-symbols", true);
    }

    public boolean gradientColors() {
        return config.getBoolean("progress.visual.gradient-colors", false);
    }

    public boolean animateBars() {
        return config.getBoolean("progress.visual.animate-bars", true);
    }

    public boolean showStartMessage() {
        return config.getBoolean("progress.chat.show-start", false);
    }

    public boolean showCompletionMessage() {
        return config.getBoolean("progress.chat.show-completion", true);
    }

    public boolean showMilestones() {
        return config.getBoolean("progress.chat.show-milestones", true);
    }

    public List<Integer> milestonePercentages() {
        // getIntegerList returns an empty list when the key is absent, so no milestones are
        // announced.
        return config.getIntegerList("progress.chat.milestone-percentages");
    }

    // --- Economy ---
    public boolean economyEnabled() {
        return config.getBoolean("economy.enabled", true);
    }

    public double economyPrice() {
        return config.getDouble("economy.price", 1000.0);
    }

    public String currencySymbol() {
        return config.getString("economy.currency-symbol", "$");
    }

    // --- Pickaxe usage ---
    public boolean oneTimeOnly() {
        return config.getBoolean("pickaxe-usage.one-time-only", true);
    }

    public boolean destroyAfterUse() {
        return config.getBoolean("pickaxe-usage.destroy-after-use", true);
    }

    public boolean loreEnabled() {
        return config.getBoolean("pickaxe-lore.enabled", true);
    }

    public List<String> loreLines() {
        return config.getStringList("pickaxe-lore.lines");
    }

    // --- Logging ---
    public boolean debugMode() {
        return config.getBoolean("logging.debug-mode", false);
    }

    public boolean logPlayerActions() {
        return config.getBoolean("logging.log-player-actions", true);
    }

    // --- Messages ---
    public String message(String key) {
        // A missing message returns its own key, so the player sees the key text instead of
        // nothing.
        return config.getString("messages." + key, key);
    }

    // --- Constants ---
    public Material pickaxeMaterial() {
        // A fixed material that is not read from the config.
        return Material.GOLDEN_PICKAXE;
    }
}
