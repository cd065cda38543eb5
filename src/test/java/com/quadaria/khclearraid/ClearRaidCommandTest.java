/*
 * Runs /clearraid through the console server and checks what it prints: claim with its cooldown
 * and players-only rule, give with its permission and player checks, reload of an edited config,
 * the cooldown text and tab completion. Each test starts the plug-in in a fresh temporary folder
 * with Alex and Steve online and only Alex made op, so Alex passes the admin checks and Steve
 * fails them.
 */
package com.quadaria.khclearraid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quadaria.khclearraid.managers.CooldownManager;

import java.io.File;
import java.util.Set;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClearRaidCommandTest {

    /**
     * Start of an inv listing line for the pickaxe; it stops before the ID value, so counting it
     * counts pickaxes whatever their IDs.
     */
    private static final String PICKAXE = "GOLDEN_PICKAXE x1 name=ClearRaid Pickaxe lore=[Breaks every connected cobblestone block., One-time use: Yes, ID: ";

    @TempDir
    File folder;
    private Console console;

    @BeforeEach
    void start() throws Exception {
        console = new Console(folder);
        console.start();
        console.run("join Alex", "join Steve", "op Alex");
    }

    @Test
    void claimGivesAMarkedPickaxeOncePerCooldownAndOnlyToPlayers() throws Exception {
        String out = console.run("Steve /clearraid claim", "Steve /clearraid claim", "/clearraid claim", "inv Steve");
        assertTrue(out.contains("[Steve] You received a ClearRaid pickaxe."));
        // Steve's second claim comes milliseconds after his first, so the time left is just under
        // the 24 hours expected, and either text that may show is accepted.
        assertTrue(out.matches("(?s).*\\[Steve] You can claim another pickaxe in (23h 59m|24h 0m)\\..*"));
        assertTrue(out.contains("[console] Only players can claim the pickaxe."));
        // Only one pickaxe in all, so neither the second claim nor the console's claim gave one.
        assertEquals(1, Console.times(out, PICKAXE));
        // The stub puts the first added item in slot 0, which it treats as the main hand.
        ItemMeta meta = console.server.getPlayerExact("Steve").getInventory().getItemInMainHand().getItemMeta();
        assertTrue(meta.isUnbreakable());
        assertEquals(Set.of(ItemFlag.values()), meta.getItemFlags());
    }

    @Test
    void cooldownTextNamesTheLargestUnits() {
        assertEquals("1h 0m", CooldownManager.formatDuration(3_600_000));
        assertEquals("1m 5s", CooldownManager.formatDuration(65_000));
        // 9,999 ms gives 9s, so a part second is dropped, not rounded up.
        assertEquals("9s", CooldownManager.formatDuration(9_999));
    }

    @Test
    void giveNeedsTheAdminPermissionANameAndAnOnlinePlayerAndSetsNoCooldown() throws Exception {
        // Giving to lowercase steve still finds Steve, as the stub looks names up ignoring case;
        // Steve's claim right after still works because give set no cooldown.
        String out = console.run("Steve /clearraid give Alex", "Alex /clearraid give", "Alex /clearraid give Nobody",
                "Alex /clearraid give steve", "Steve /clearraid claim", "inv Steve", "inv Alex");
        assertTrue(out.contains("[Steve] You do not have permission to do that."));
        assertTrue(out.contains("[Alex] Usage: /clearraid"));
        assertTrue(out.contains("[Alex] No online player named Nobody."));
        assertTrue(out.contains("[Alex] Gave a ClearRaid pickaxe to Steve."));
        // One pickaxe from give and one from Steve's own claim.
        assertEquals(2, Console.times(out, PICKAXE));
    }

    @Test
    void reloadNeedsTheAdminPermissionAndReadsTheEditedConfig() throws Exception {
        console.config("&cOnly players can claim the pickaxe.", "&cPlayers only, please.");
        String out = console.run("Steve /clearraid reload", "/clearraid claim", "Alex /clearraid reload", "/clearraid claim");
        assertTrue(out.contains("[Steve] You do not have permission to do that."));
        // Steve's refused reload left the old text in use until Alex's reload read the edited
        // file.
        assertTrue(out.contains("[console] Only players can claim the pickaxe.\n[Alex] KHClearRaid configuration reloaded.\n[console] Players only, please."));
    }

    @Test
    void tabCompletionOffersAllowedSubcommandsAndOnlineNamesByPrefix() throws Exception {
        // The trailing space leaves an empty last argument, which every option starts with; RE
        // matches reload whatever its case; claim x offers nothing, as only give has second
        // arguments.
        String out = console.run("complete Alex /clearraid ", "complete Steve /clearraid ", "complete Alex /clearraid RE",
                "complete Alex /clearraid give s", "complete Alex /clearraid claim x");
        assertTrue(out.contains("completions: [claim, give, reload]\ncompletions: [claim]\ncompletions: [reload]\n"
                + "completions: [Steve]\ncompletions: []"));
    }
}
