/* Stand-in for the Bukkit API: only what KHClearRaid calls. A real server supplies the real one. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<?, ?> root) {
        super(root);
    }

    /** An empty configuration when the file is missing or is not valid YAML. */
    public static YamlConfiguration loadConfiguration(File file) {
        Map<?, ?> root = Map.of();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            if (new Yaml().load(reader) instanceof Map<?, ?> loaded) root = loaded;
        } catch (IOException | YAMLException ex) {
            if (file.exists()) System.out.println("Cannot load " + file + ": " + ex.getMessage());
        }
        return new YamlConfiguration(root);
    }
}
