/* Stand-in for the Bukkit API: only what KHClearRaid calls. A real server supplies the real one. */
package org.bukkit.configuration.file;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Values of a YAML tree, read by dotted paths such as "core.drop-items". */
public abstract class FileConfiguration {
    private final Map<?, ?> root;

    protected FileConfiguration(Map<?, ?> root) {
        this.root = root;
    }

    private Object get(String path) {
        Object node = root;
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> section)) return null;
            node = section.get(part);
        }
        return node;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number number ? number.longValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public List<Integer> getIntegerList(String path) {
        // Only Number entries are kept here, while Bukkit also turns numeric strings and
        // characters into integers.
        return list(path).stream().filter(Number.class::isInstance).map(v -> ((Number) v).intValue()).toList();
    }

    public List<String> getStringList(String path) {
        // Any non-null entry becomes a string here, while Bukkit keeps only strings and primitive
        // wrappers.
        return list(path).stream().filter(Objects::nonNull).map(Object::toString).toList();
    }

    private List<?> list(String path) {
        return get(path) instanceof List<?> values ? values : List.of();
    }
}
