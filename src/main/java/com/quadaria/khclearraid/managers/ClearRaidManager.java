/*
 * Runs a clear raid. startClear flood-fills the cobblestone connected to an origin block, records
 * the origin as active, and schedules an AnimatedBreaker. On each timer run the breaker breaks a
 * batch of targets and redraws action-bar progress. The set of active origins is shared by the
 * listener's isBusy check and the breaker, which removes its own marker when it finishes or when
 * its player goes offline. Every setting is read from ConfigManager at the moment it is used.
 */
package com.quadaria.khclearraid.managers;

import com.quadaria.khclearraid.KHClearRaid;
import com.quadaria.khclearraid.utils.ColorUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ClearRaidManager {

    private final KHClearRaid plugin;
    /**
     * Holds one marker per running clear, keyed by the origin block's world and coordinates. A
     * break on some other block of the same cobblestone mass is therefore not reported as busy.
     */
    private final Set<OriginMarker> activeOrigins = ConcurrentHashMap.newKeySet();

    public ClearRaidManager(KHClearRaid plugin) {
        this.plugin = plugin;
    }

    /**
     * A record compares equal by world and coordinates, so isBusy can build a fresh marker and
     * still find the stored one.
     */
    private record OriginMarker(World world, int x, int y, int z) {}

    public boolean isBusy(Block origin) {
        return activeOrigins.contains(new OriginMarker(origin.getWorld(), origin.getX(), origin.getY(), origin.getZ()));
    }

    public void startClear(Player player, Block origin) {
        ConfigManager cfg = plugin.getConfigManager();

        List<Block> targets = floodFill(origin, cfg.maxBlocks(), cfg.maxSearchDistance(), cfg.followConnected());
        // The list is empty when the origin is not cobblestone or maxBlocks is zero or less.
        // Returning before the marker is added leaves nothing stuck as busy.
        if (targets.isEmpty()) return;

        OriginMarker marker = new OriginMarker(origin.getWorld(), origin.getX(), origin.getY(), origin.getZ());
        // The marker is added before the task is scheduled, so a second break on the same block
        // during the first run is already refused.
        activeOrigins.add(marker);

        playSound(player, "animation.audio-effects.start-sound", Sound.BLOCK_STONE_BREAK);

        if (cfg.showStartMessage()) {
            player.sendMessage(ColorUtils.colorize("&7Starting ClearRaid on &f" + targets.size() + " &7blocks..."));
        }

        // A delay of 0 runs the first batch on the next tick. The period is the configured break
        // delay converted to ticks.
        new AnimatedBreaker(player, targets, cfg, marker).runTaskTimer(plugin, 0L, ticksFromMillis(cfg.breakDelayMillis()));
    }

    /**
     * Converts milliseconds to server ticks at 50 ms per tick, rounding down and never going below
     * one. For example, 120 ms gives 2 ticks, and 30 ms gives 0, which is raised to 1.
     */
    private long ticksFromMillis(long millis) {
        return Math.max(1L, millis / 50L);
    }

    /**
     * Breadth-first search from the origin across all 26 neighbours, collecting cobblestone in
     * discovery order so the breaker clears outward from the struck block. Neighbours are limited
     * to a cube reaching maxDistance blocks from the origin on each axis. With followConnected
     * off, only the origin is returned.
     */
    private List<Block> floodFill(Block origin, int maxBlocks, int maxDistance, boolean followConnected) {
        List<Block> result = new ArrayList<>();
        if (origin.getType() != Material.COBBLESTONE) return result;

        Set<Long> visited = new HashSet<>();
        ArrayDeque<Block> queue = new ArrayDeque<>();

        queue.add(origin);
        visited.add(blockKey(origin));

        // The 26 offsets of the 3x3x3 cube around a block, with the centre left out.
        List<int[]> directions = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    directions.add(new int[] { dx, dy, dz });
                }
            }
        }

        // Every polled block is counted, so the result never grows past maxBlocks.
        while (!queue.isEmpty() && result.size() < maxBlocks) {
            Block current = queue.poll();
            result.add(current);

            if (!followConnected) continue;

            for (int[] dir : directions) {
                // Stops queuing once the blocks collected plus those waiting reach the cap. With
                // maxBlocks 3, the origin takes one slot and only two neighbours get queued.
                if (result.size() + queue.size() >= maxBlocks) break;

                Block next = current.getRelative(dir[0], dir[1], dir[2]);

                if (Math.abs(next.getX() - origin.getX()) > maxDistance) continue;
                if (Math.abs(next.getY() - origin.getY()) > maxDistance) continue;
                if (Math.abs(next.getZ() - origin.getZ()) > maxDistance) continue;

                long key = blockKey(next);
                if (visited.contains(key)) continue;
                // A neighbour is marked visited before its type is checked, so a non-cobblestone
                // block is not inspected again from another side.
                visited.add(key);

                if (next.getType() == Material.COBBLESTONE) {
                    queue.add(next);
                }
            }
        }

        return result;
    }

    // Packs the block coordinates into a single long for the visited set.
    private long blockKey(Block block) {
        // x and z keep their low 21 bits and y keeps its low 10 bits. They are laid out with x at
        // bit 41, y at bit 21 and z at bit 0, so each coordinate is read modulo its field width.
        // Keys stay distinct while the search cube is narrower than each width.
        long x = block.getX() & 0x1FFFFF;
        long y = block.getY() & 0x3FF;
        long z = block.getZ() & 0x1FFFFF;
        return (x << 41) | (y << 21) | z;
    }

    /**
     * Plays the sound configured under path. It is skipped when path.enabled is false. The
     * fallback is used when path.sound-type is missing or is not a Sound name.
     */
    private void playSound(Player player, String path, Sound fallback) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.soundEnabled(path)) return;
        Sound sound = cfg.sound(path + ".sound-type", fallback);
        player.playSound(player.getLocation(), sound, cfg.soundVolume(path), cfg.soundPitch(path));
    }

    /**
     * A repeating task that breaks one clear's targets in list order. index is the next target to
     * handle and is shared by the break loop and the progress display. Each instance owns its
     * marker and removes it before cancelling.
     */
    private class AnimatedBreaker extends BukkitRunnable {
        private final Player player;
        private final List<Block> targets;
        private final ConfigManager cfg;
        private final OriginMarker marker;
        private final int total;
        private final Set<Integer> announcedMilestones = new HashSet<>();
        /**
         * Captured at construction, so speed and elapsed time include the wait before the first
         * run.
         */
        private final long startedAt = System.currentTimeMillis();
        private int index = 0;

        private AnimatedBreaker(Player player, List<Block> targets, ConfigManager cfg, OriginMarker marker) {
            this.player = player;
            this.targets = targets;
            this.cfg = cfg;
            this.marker = marker;
            this.total = targets.size();
        }

        @Override
        public void run() {
            // If the player leaves mid-clear, the remaining blocks are abandoned and the marker is
            // dropped so the origin can be cleared again.
            if (!player.isOnline()) {
                activeOrigins.remove(marker);
                cancel();
                return;
            }

            // With animation off, the whole list is broken in a single run.
            int perTick = cfg.animationEnabled() ? cfg.maxBlocksPerTick() : total;
            for (int i = 0; i < perTick && index < total; i++, index++) {
                Block block = targets.get(index);
                // Blocks that changed since the fill are skipped but still advance index, so
                // progress reaches 100% and the task ends.
                if (block.getType() != Material.COBBLESTONE) continue;
                breakBlock(block);
            }

            updateProgress();

            // The marker is removed after the completion sound and message, and then the timer is
            // cancelled so run is not called again.
            if (index >= total) {
                onComplete();
                activeOrigins.remove(marker);
                cancel();
            }
        }

        private void breakBlock(Block block) {
            if (cfg.dropItems()) {
                // breakNaturally drops the block's items, while setting it to AIR removes the
                // block with no drops.
                block.breakNaturally();
            } else {
                block.setType(Material.AIR);
            }

            if (cfg.particlesEnabled()) {
                Location loc = block.getLocation().add(0.5, 0.5, 0.5);
                block.getWorld().spawnParticle(cfg.particleType(), loc, cfg.particleCount());
            }

            playSound(player, "animation.audio-effects.breaking-sound", Sound.BLOCK_STONE_BREAK);
        }

        private void updateProgress() {
            if (!cfg.visualFeedback()) return;

            // Percent done comes from index: 30 of 120 targets gives 25.0. Elapsed seconds are
            // floored at 0.001 so the speed division never divides by zero.
            double percent = total == 0 ? 100.0 : (index * 100.0) / total;
            double seconds = Math.max(0.001, (System.currentTimeMillis() - startedAt) / 1000.0);
            double perSecond = index / seconds;
            String style = cfg.actionBarStyle().toLowerCase();

            String actionBarText;
            // Any style name not listed here falls through to the modern bar layout.
            switch (style) {
                case "minimal" -> actionBarText = buildMinimal(percent);
                case "stylish" -> actionBarText = buildStylish(percent);
                case "classic" -> actionBarText = buildBarLayout(percent, perSecond, "classic");
                case "detailed" -> actionBarText = buildBarLayout(percent, perSecond, "detailed");
                default -> actionBarText = buildBarLayout(percent, perSecond, "modern");
            }

            player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                    TextComponent.fromLegacyText(ColorUtils.colorize(actionBarText)));

            if (cfg.showMilestones()) {
                for (Integer milestone : cfg.milestonePercentages()) {
                    // Set.add returns true only the first time, so each milestone is announced
                    // once. Several milestones can fire in one run when a batch jumps past them.
                    if (percent >= milestone && announcedMilestones.add(milestone)) {
                        player.sendMessage(ColorUtils.colorize("&6ClearRaid &7- &f" + milestone + "% &7complete."));
                    }
                }
            }
        }

        private String percentText(double percent) {
            // Shows one decimal or none, so 25.04 appears as 25.0% or as 25%.
            return cfg.showDecimal() ? String.format("%.1f%%", percent) : String.format("%.0f%%", percent);
        }

        private String buildMinimal(double percent) {
            return stageColor(percent) + percentText(percent);
        }

        /**
         * Builds one line from the stage colour, edge glyphs, the stage symbol on both sides of
         * the percent, the done/total count and the stage word. With unicode off, every glyph is
         * swapped for an ASCII one.
         */
        private String buildStylish(double percent) {
            boolean unicode = cfg.unicodeSymbols();
            String edge = unicode ? "\u258C" : "|";
            String edgeEnd = unicode ? "\u2590" : "|";
            String sep = unicode ? "\u2502" : "|";
            String arrow = unicode ? "\u27E9" : ">";
            String symbol = cfg.dynamicEmojis() ? stageSymbol(percent, unicode) : (unicode ? "\u25C6" : "*");
            String color = stageColor(percent);
            String status = stageStatus(percent);

            return color + edge + " " + symbol + " " + percentText(percent) + " " + symbol + " "
                    + sep + " " + index + "/" + total + " " + sep + " " + arrow + " " + status + " " + edgeEnd;
        }

        /**
         * Builds the bar, percent and count. The detailed style always adds speed, ETA and stage.
         * Other styles add speed and ETA only when their config switches are on.
         */
        private String buildBarLayout(double percent, double perSecond, String style) {
            String bar = buildBar(percent);
            StringBuilder out = new StringBuilder();
            out.append(stageColor(percent)).append(bar)
                    .append(" &f").append(percentText(percent))
                    .append(" &7(").append(index).append('/').append(total).append(')');

            if (style.equals("detailed") || cfg.showSpeed()) {
                out.append(" &7| &f").append(String.format("%.1f", perSecond)).append(" b/s");
            }
            // No ETA is shown before the first block is handled. Remaining time is blocks left
            // divided by the current speed: 90 left at 30 b/s gives 3s.
            if ((style.equals("detailed") || cfg.showEta()) && index > 0) {
                double remaining = perSecond > 0 ? (total - index) / perSecond : 0;
                out.append(" &7| ETA &f").append(String.format("%.0f", remaining)).append('s');
            }
            if (style.equals("detailed")) {
                out.append(" &7| &f").append(cfg.dynamicEmojis() ? stageSymbol(percent, cfg.unicodeSymbols()) + " " : "")
                        .append(stageStatus(percent));
            }
            return out.toString();
        }

        private String buildBar(double percent) {
            int length = cfg.barLength();
            // Filled cells are the percent of barLength, rounded: 40% of 15 gives 6. The result is
            // clamped to the bar so it cannot overrun.
            int filled = (int) Math.round((percent / 100.0) * length);
            filled = Math.max(0, Math.min(length, filled));

            char filledChar;
            char emptyChar;
            switch (cfg.barStyle().toLowerCase()) {
                case "classic" -> {
                    filledChar = '#';
                    emptyChar = '-';
                }
                case "dots" -> {
                    filledChar = cfg.unicodeSymbols() ? '\u25CF' : 'o';
                    emptyChar = cfg.unicodeSymbols() ? '\u25CB' : '.';
                }
                case "arrows" -> {
                    filledChar = '\u25B6';
                    emptyChar = '\u25B7';
                }
                case "stylish" -> {
                    filledChar = '\u2588';
                    emptyChar = '\u2508';
                }
                default -> {
                    filledChar = '\u2588';
                    emptyChar = '\u2591';
                }
            }

            StringBuilder bar = new StringBuilder();
            // Only the classic bar style is wrapped in square brackets.
            boolean wrap = cfg.barStyle().equalsIgnoreCase("classic");
            if (wrap) bar.append('[');

            if (cfg.gradientColors()) {
                for (int i = 0; i < length; i++) {
                    if (i < filled) {
                        // Colour depends on a cell's position along the whole bar, not on
                        // progress. With length 15, cell 6 has ratio 6/14, about 0.43, and is red
                        // (&c). Cells 7 to 11 are yellow (&e) and cells from 12 on are green (&a).
                        // A length of 1 uses ratio 1 to avoid dividing by zero.
                        double ratio = length <= 1 ? 1.0 : (double) i / (length - 1);
                        String segColor = ratio < 0.5 ? "&c" : (ratio < 0.8 ? "&e" : "&a");
                        bar.append(segColor).append(filledChar);
                    } else {
                        bar.append("&8").append(emptyChar);
                    }
                }
            } else {
                for (int i = 0; i < length; i++) {
                    bar.append(i < filled ? filledChar : emptyChar);
                }
            }

            if (wrap) bar.append(']');
            return bar.toString();
        }

        /**
         * Thresholds are checked from the highest down and the first match wins, so 60% returns
         * &e.
         */
        private String stageColor(double percent) {
            if (percent >= 100) return "&a";
            if (percent >= 75) return "&b";
            if (percent >= 50) return "&e";
            if (percent >= 25) return "&6";
            return "&c";
        }

        private String stageSymbol(double percent, boolean unicode) {
            if (!unicode) {
                if (percent >= 100) return "*";
                if (percent >= 75) return "+";
                if (percent >= 50) return "o";
                if (percent >= 25) return ".";
                return "-";
            }
            if (percent >= 100) return "\u2726";
            if (percent >= 75) return "\u25C6";
            if (percent >= 50) return "\u25C7";
            if (percent >= 25) return "\u25C8";
            return "\u25C9";
        }

        /**
         * READY appears only at exactly 0; any progress above 0 but under 25 reads STARTING.
         */
        private String stageStatus(double percent) {
            if (percent >= 100) return "COMPLETE";
            if (percent >= 95) return "FINISHING";
            if (percent >= 75) return "EXCELLENT";
            if (percent >= 50) return "HALFWAY";
            if (percent >= 25) return "WORKING";
            if (percent > 0) return "STARTING";
            return "READY";
        }

        /**
         * {count} is the planned target total, including blocks skipped because they changed.
         * {time} is the seconds since the task was built, to one decimal.
         */
        private void onComplete() {
            playSound(player, "animation.audio-effects.completion-sound", Sound.ENTITY_PLAYER_LEVELUP);
            if (cfg.showCompletionMessage()) {
                double seconds = (System.currentTimeMillis() - startedAt) / 1000.0;
                String msg = cfg.message("clear-complete")
                        .replace("{count}", String.valueOf(total))
                        .replace("{time}", String.format("%.1f", seconds));
                player.sendMessage(ColorUtils.colorize(msg));
            }
        }
    }
}
