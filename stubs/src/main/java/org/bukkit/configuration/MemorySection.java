// Stand-in for the Bukkit API's org.bukkit.configuration.MemorySection: a section of a configuration
// held in memory, keys in insertion order, with the root configuration's defaults behind it.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    private final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection root;
    private final String path;
    /** Used on the root only. */
    protected MemorySection defaults;
    /** Used on the root only. */
    protected boolean copyDefaults;

    protected MemorySection() {
        this.root = this;
        this.path = "";
    }

    private MemorySection(MemorySection root, String path) {
        this.root = root;
        this.path = path;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        MemorySection defaultSection = copiedDefaults();
        if (defaultSection != null) {
            keys.addAll(defaultSection.getKeys(deep));
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof MemorySection) {
                for (String child : ((MemorySection) entry.getValue()).getKeys(true)) {
                    keys.add(entry.getKey() + "." + child);
                }
            }
        }
        return keys;
    }

    @Override
    public Object get(String path) {
        Object value = own(path);
        if (value == null && root.defaults != null) {
            value = root.defaults.own(fullPath(path));
        }
        return value;
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            for (Object value : values) {
                // Any value that is not null and not a map becomes text here, nested lists
                // included, where Bukkit keeps only strings and primitive wrappers and skips other
                // objects.
                if (value != null && !(value instanceof Map)) {
                    list.add(String.valueOf(value));
                }
            }
        }
        return list;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = own(path);
        if (value instanceof MemorySection) {
            return (MemorySection) value;
        }
        if (value == null && root.defaults != null && root.defaults.own(fullPath(path)) instanceof MemorySection) {
            return createSection(path);
        }
        return null;
    }

    @Override
    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        String key = dot < 0 ? path : path.substring(0, dot);
        Object child = map.get(key);
        if (!(child instanceof MemorySection)) {
            child = new MemorySection(root, fullPath(key));
            map.put(key, child);
        }
        return dot < 0 ? (MemorySection) child : ((MemorySection) child).createSection(path.substring(dot + 1));
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.lastIndexOf('.');
        MemorySection parent = this;
        if (dot >= 0) {
            if (value == null && !(own(path.substring(0, dot)) instanceof MemorySection)) {
                return;
            }
            parent = (MemorySection) createSection(path.substring(0, dot));
        }
        String key = path.substring(dot + 1);
        if (value == null) {
            parent.map.remove(key);
        } else if (value instanceof Map<?, ?> values) {
            parent.map.remove(key);
            MemorySection section = (MemorySection) parent.createSection(key);
            values.forEach((childKey, childValue) -> section.set(String.valueOf(childKey), childValue));
        } else {
            parent.map.put(key, value);
        }
    }

    @Override
    public boolean isSet(String path) {
        return root.copyDefaults ? contains(path) : own(path) != null;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    /** The values under this section as plain maps, with the defaults first while they are copied. */
    public Map<String, Object> getValues() {
        // Nested sections come back as plain maps. Bukkit's getValues takes a deep flag and gives
        // section objects or flattened dotted paths instead.
        Map<String, Object> values = new LinkedHashMap<>();
        MemorySection defaultSection = copiedDefaults();
        if (defaultSection != null) {
            values.putAll(defaultSection.getValues());
        }
        map.forEach((key, value) -> values.put(key, value instanceof MemorySection ? ((MemorySection) value).getValues() : value));
        return values;
    }

    @Override
    public String toString() {
        // Prints the values map, where Bukkit's toString names the class and the section's path
        // and root.
        return getValues().toString();
    }

    private MemorySection copiedDefaults() {
        if (!root.copyDefaults || root.defaults == null) {
            return null;
        }
        Object section = path.isEmpty() ? root.defaults : root.defaults.own(path);
        return section instanceof MemorySection ? (MemorySection) section : null;
    }

    private Object own(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return map.get(path);
        }
        Object child = map.get(path.substring(0, dot));
        return child instanceof MemorySection ? ((MemorySection) child).own(path.substring(dot + 1)) : null;
    }

    private String fullPath(String child) {
        return path.isEmpty() ? child : path + "." + child;
    }
}
