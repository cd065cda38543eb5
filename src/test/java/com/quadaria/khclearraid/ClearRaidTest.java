/*
 * Tests the block-break side: a claimed pickaxe clears the cobblestone connected to the struck
 * block over several ticks, with sounds, particles, progress lines and a final summary. Config
 * limits, drop and animation switches, refusals, quitting and progress styles each change that
 * run. Every test builds the same world after its config edits, because the plug-in reads
 * config.yml when it starts.
 */
package com.quadaria.khclearraid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClearRaidTest {

    @TempDir
    File folder;
    private Console console;

    @BeforeEach
    void start() throws Exception {
        // Not started yet, so console.config can write an edited copy of the jar's config.yml
        // before enable starts the plug-in.
        console = new Console(folder);
    }

    /**
     * Twelve connected cobblestone blocks on stone: a 3x3 square at y 64, then (3,65,3) touching
     * its corner only diagonally, then (4,66,4) and (5,66,4). (5,64,0) stands apart.
     */
    private String enable(String... lines) throws Exception {
        console.start();
        // Thirteen cobblestone in all, twelve of them connected, on a floor of 64 stone; Alex's
        // claim leaves the pickaxe in his main hand.
        return console.run("join Alex", "op Alex", "fill STONE -1 63 -1 6 63 6", "fill COBBLESTONE 0 64 0 2 64 2",
                "fill COBBLESTONE 3 65 3 3 65 3", "fill COBBLESTONE 4 66 4 5 66 4", "fill COBBLESTONE 5 64 0 5 64 0",
                "Alex /clearraid claim") + console.run(lines);
    }

    @Test
    void clearRaidBreaksTheConnectedCobblestoneOverTicks() throws Exception {
        // Worked count: the cancelled break removes nothing, so 13 remain; the first tick clears 5
        // and leaves 8; five more ticks clear the other 7 connected blocks and leave only the one
        // that stands apart.
        String out = enable("break Alex 0 64 0", "count COBBLESTONE", "inv Alex", "tick 1", "count COBBLESTONE", "tick 5",
                "count COBBLESTONE", "count STONE");
        assertTrue(out.contains("[Alex] sound ENTITY_ITEM_BREAK 1.0 1.0\n[Alex] Your ClearRaid pickaxe crumbles as the raid begins.\n"
                + "[Alex] sound BLOCK_STONE_BREAK 1.0 1.0\nbreak cancelled\nCOBBLESTONE: 13\nparticle FLAME x5 at 0.5 64.5 0.5\n"));
        assertFalse(out.contains("GOLDEN_PICKAXE"));
        assertTrue(out.contains("COBBLESTONE: 8\n"));
        assertTrue(out.contains("COBBLESTONE: 1\nSTONE: 64\n"));
        // Twelve particles, one per cleared block, and thirteen break sounds: the one at the start
        // plus one per block.
        assertEquals(12, Console.times(out, "particle FLAME"));
        assertEquals(13, Console.times(out, "sound BLOCK_STONE_BREAK"));
        // Three progress lines, one for each tick that clears blocks: 5, 5 and then 2.
        assertEquals(3, Console.times(out, "ACTION_BAR"));
        for (int milestone : new int[] { 25, 50, 75 }) {
            assertEquals(1, Console.times(out, "[Alex] ClearRaid - " + milestone + "% complete."));
        }
        assertTrue(out.contains("&a███████████████ &f100.0% &7(12/12)"));
        // Three ticks of 50 ms each keep the total under one second.
        assertTrue(out.matches("(?s).*\\[Alex] sound ENTITY_PLAYER_LEVELUP 1.0 1.0\n\\[Alex] ClearRaid complete: 12 blocks in 0\\.\\ds\\..*"));
    }

    @Test
    void floodFillStopsAtMaxBlocksDistanceAndUnconnected() throws Exception {
        console.config("max-blocks: 100000", "max-blocks: 4");
        // With max-blocks 4 only four of the thirteen go, leaving 9.
        String out = enable("break Alex 0 64 0", "tick 2", "count COBBLESTONE");
        console.config("max-blocks: 4", "max-blocks: 100000");
        // Each clear uses up the pickaxe, so a new one is given before every break; a search
        // distance of 1 from (2,64,2) clears four, taking 9 down to 5.
        console.config("max-search-distance: 200", "max-search-distance: 1");
        out += console.run("/clearraid reload", "/clearraid give Alex", "break Alex 2 64 2", "tick 2", "count COBBLESTONE");
        console.config("follow-connected: true", "follow-connected: false");
        // With follow-connected off only the struck block is cleared, so 5 become 4.
        out += console.run("/clearraid reload", "/clearraid give Alex", "break Alex 4 66 4", "tick 2", "count COBBLESTONE");
        assertEquals(2, Console.times(out, "complete: 4 blocks"));
        assertTrue(out.contains("COBBLESTONE: 9\n"));
        assertTrue(out.contains("COBBLESTONE: 5\n"));
        assertTrue(out.contains("complete: 1 blocks"));
        assertTrue(out.contains("COBBLESTONE: 4\n"));
    }

    @Test
    void dropsItemsAndBreaksAllInOneTickWhenAnimationIsOff() throws Exception {
        // With drops on, each block is broken naturally, which the stub prints as a drop line;
        // with the animation off all twelve go in one tick with one progress line.
        console.config("drop-items: false", "drop-items: true");
        console.config("animation:\n  enabled: true", "animation:\n  enabled: false");
        String out = enable("break Alex 0 64 0", "tick 1", "count COBBLESTONE");
        assertEquals(12, Console.times(out, "drop COBBLESTONE"));
        assertEquals(1, Console.times(out, "ACTION_BAR"));
        assertTrue(out.contains("COBBLESTONE: 1\n"));
    }

    @Test
    void refusesOtherBlocksARunningOriginAndIgnoresUnmarkedPickaxes() throws Exception {
        // Stone is refused and the pickaxe kept; the first cobblestone break starts a clear; a
        // second pickaxe on that origin before any tick is refused and kept; a plain golden
        // pickaxe is not the marked one, so that break goes through and only its block goes, 13 to
        // 12.
        String out = enable("break Alex -1 63 -1", "count STONE", "inv Alex", "break Alex 0 64 0", "/clearraid give Alex",
                "break Alex 0 64 0", "inv Alex", "hold Alex GOLDEN_PICKAXE", "break Alex 5 64 0", "count COBBLESTONE");
        assertTrue(out.contains("[Alex] The ClearRaid pickaxe only breaks cobblestone.\n[Alex] sound ENTITY_VILLAGER_NO 1.0 1.0\n"
                + "break cancelled\nSTONE: 64\nGOLDEN_PICKAXE"));
        assertTrue(out.contains("[Alex] This cobblestone is already being cleared.\nbreak cancelled\nGOLDEN_PICKAXE"));
        assertEquals(1, Console.times(out, "pickaxe crumbles"));
        assertTrue(out.contains("broken: COBBLESTONE\nCOBBLESTONE: 12\n"));
    }

    @Test
    void aPlayerWhoQuitsStopsTheClearAndFreesTheOrigin() throws Exception {
        // Alex quits before any tick, so nothing is cleared; he gets the same ID on rejoining, the
        // origin is free again, and the second clear takes 13 down to 1.
        String out = enable("break Alex 0 64 0", "quit Alex", "tick 3", "count COBBLESTONE", "join Alex",
                "/clearraid give Alex", "break Alex 0 64 0", "tick 3", "count COBBLESTONE");
        assertTrue(out.contains("COBBLESTONE: 13\n"));
        assertFalse(out.contains("already being cleared"));
        assertTrue(out.contains("COBBLESTONE: 1\n"));
    }

    @Test
    void progressTextFollowsEachStyleReloadedDuringTheClear() throws Exception {
        // Three blocks per tick gives four ticks at 3/12, 6/12, 9/12 and 12/12, and each reload
        // between ticks switches the style the next bar is drawn in.
        console.config("max-blocks-per-tick: 5", "max-blocks-per-tick: 3");
        String out = enable("break Alex 0 64 0", "tick 1");
        console.config("    style: modern", "    style: minimal");
        out += console.run("/clearraid reload", "tick 1");
        console.config("    style: minimal", "    style: stylish");
        console.config("unicode-symbols: true", "unicode-symbols: false");
        out += console.run("/clearraid reload", "tick 1");
        console.config("    style: stylish", "    style: detailed");
        console.config("bar-style: modern", "bar-style: classic");
        console.config("gradient-colors: false", "gradient-colors: true");
        console.config("show-decimal: true", "show-decimal: false");
        out += console.run("/clearraid reload", "tick 1");
        assertTrue(out.contains("ACTION_BAR: &6████░░░░░░░░░░░ &f25.0% &7(3/12) &7| &f"));
        assertTrue(out.contains("ACTION_BAR: &e50.0%\n"));
        assertTrue(out.contains("ACTION_BAR: &b| + 75.0% + | 9/12 | > EXCELLENT |\n"));
        assertTrue(out.contains("ACTION_BAR: &a[&c#&c#&c#&c#&c#&c#&c#&e#&e#&e#&e#&e#&a#&a#&a#] &f100% &7(12/12) &7| &f"));
        assertTrue(out.contains(" b/s &7| ETA &f0s &7| &f* COMPLETE\n"));
    }
}
