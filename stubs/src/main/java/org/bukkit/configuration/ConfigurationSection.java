// Stand-in for the Bukkit API's org.bukkit.configuration.ConfigurationSection: '.'-separated paths.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    /** The keys in file order; deep also lists every nested path. */
    Set<String> getKeys(boolean deep);

    Object get(String path);

    /** The value's text (a number's too), or null. */
    String getString(String path);

    /** The list's items as text; an empty list when there is none. */
    List<String> getStringList(String path);

    ConfigurationSection getConfigurationSection(String path);

    ConfigurationSection createSection(String path);

    /** A null value removes the path. */
    void set(String path, Object value);

    /** Set in this configuration itself (or, while defaults are copied, in its defaults). */
    boolean isSet(String path);

    /** Set here or in the defaults. */
    boolean contains(String path);
}
