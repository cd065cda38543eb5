/*
 * Records when each player last claimed and answers whether that claim is still within a cooldown
 * given in hours, and how long remains. markClaimed stamps the current time that both queries
 * measure against, and the times live only in an in-memory map.
 */
package com.quadaria.khclearraid.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** Tracks per-player reclaim cooldowns. */
public class CooldownManager {

    /** uuid -> epoch millis of last claim */
    private final Map<UUID, Long> lastClaim = new HashMap<>();

    public boolean isOnCooldown(UUID uuid, int cooldownHours) {
        // Zero or negative hours turns the cooldown off even when a claim is recorded.
        if (cooldownHours <= 0) return false;
        Long last = lastClaim.get(uuid);
        if (last == null) return false;
        long cooldownMs = TimeUnit.HOURS.toMillis(cooldownHours);
        return System.currentTimeMillis() - last < cooldownMs;
    }

    public long remainingMillis(UUID uuid, int cooldownHours) {
        Long last = lastClaim.get(uuid);
        if (last == null) return 0;
        long cooldownMs = TimeUnit.HOURS.toMillis(cooldownHours);
        long elapsed = System.currentTimeMillis() - last;
        // Zero hours also yields 0 here, because the negative difference is clamped. For example,
        // 2 hours with 90 minutes elapsed leaves 1,800,000 ms.
        return Math.max(0, cooldownMs - elapsed);
    }

    public void markClaimed(UUID uuid) {
        lastClaim.put(uuid, System.currentTimeMillis());
    }

    /**
     * Format a duration in millis into a friendly {@code Hh Mm} / {@code Mm Ss} string.
     */
    public static String formatDuration(long millis) {
        // Partial seconds are dropped, so 3,725,999 ms becomes 3725 s and formats as "1h 2m".
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%dh %dm", hours, minutes);
        } else if (minutes > 0) {
            return String.format("%dm %ds", minutes, seconds);
        }
        return String.format("%ds", seconds);
    }
}
