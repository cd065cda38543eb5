/*
 * Starts the plug-in in an empty folder and checks the enable and disable lines, the two files
 * written and the usage reply, then edits config.yml and starts a second server on the same folder
 * to see that the edit is kept.
 */
package com.quadaria.khclearraid;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginLoadTest {

    @Test
    void enablesWithTheCommandAndBothFilesAndKeepsAnEditedConfig(@TempDir File folder) throws Exception {
        Console console = new Console(folder);
        assertTrue(console.start().contains("[KHClearRaid] KHClearRaid enabled - cobblestone-only single-use raid pickaxe ready."));
        assertTrue(new File(folder, "plugins/KHClearRaid/config.yml").isFile());
        assertTrue(new File(folder, "plugins/KHClearRaid/sounds.yml").isFile());
        assertTrue(console.run("/clearraid").contains("[console] Usage: /clearraid <claim|give <player>|reload>"));
        assertTrue(console.stop().contains("[KHClearRaid] KHClearRaid disabled."));

        console.config("&eUsage: /clearraid", "&eEdited usage");
        Console restarted = new Console(folder);
        restarted.start();
        assertTrue(restarted.run("/clearraid").contains("[console] Edited usage"));
    }
}
