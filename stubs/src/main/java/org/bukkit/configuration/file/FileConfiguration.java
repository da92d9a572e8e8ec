// Stand-in for the Bukkit API's org.bukkit.configuration.file.FileConfiguration: a configuration
// saved to and loaded from text, with defaults behind it.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    private final FileConfigurationOptions options = new FileConfigurationOptions(this);

    public void setDefaults(FileConfiguration defaults) {
        // Unlike Bukkit, which throws on null defaults, this accepts null without a check.
        this.defaults = defaults;
    }

    public FileConfigurationOptions options() {
        return options;
    }

    void setCopyDefaults(boolean value) {
        this.copyDefaults = value;
    }

    boolean getCopyDefaults() {
        return copyDefaults;
    }

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) {
            Files.createDirectories(file.getParentFile().toPath());
        }
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents);
}
