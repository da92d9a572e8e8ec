/*
 * Plugin entry point that prepares the plugin's files on enable, wires the vme executor and every
 * listener to this instance, and acts as the shared store for their data. Player balances,
 * boosters and booster cooldowns each live in their own YAML file. Each file has a lazy getter, a
 * reload that reads it and attaches the bundled defaults, a save, and a register step that writes
 * the defaults when the file is absent. Economy definitions come from the .yml files in the
 * Economies folder. loadEconomies maps each lowercase economy name, plus its command aliases when
 * these are enabled, to that file's configuration, while registerNames gathers economy names from
 * config.yml and from those files.
 */
package braneno.vmultieconomies;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import braneno.vmultieconomies.GCommands.EconomiesGCommands;
import braneno.vmultieconomies.InGameCommands.EconomieSet;
import braneno.vmultieconomies.InGameCommands.EconomiesAdd;
import braneno.vmultieconomies.InGameCommands.EconomiesAliases;
import braneno.vmultieconomies.InGameCommands.EconomiesBooster;
import braneno.vmultieconomies.InGameCommands.EconomiesGive;
import braneno.vmultieconomies.InGameCommands.EconomiesItem;
import braneno.vmultieconomies.InGameCommands.EconomiesPay;
import braneno.vmultieconomies.InGameCommands.EconomiesRead;
import braneno.vmultieconomies.InGameCommands.EconomiesRemove;
import braneno.vmultieconomies.InGameCommands.EconomiesWithdraw;
import braneno.vmultieconomies.InGameCommands.HelpBalances;
import braneno.vmultieconomies.utils.APIEconomies;
import braneno.vmultieconomies.utils.BoosterCooldownData;
import braneno.vmultieconomies.utils.BoostersData;
import braneno.vmultieconomies.utils.CooldownBooster;
import braneno.vmultieconomies.utils.Data;
import braneno.vmultieconomies.utils.RegisterData;

public final class MultiEconomies extends JavaPlugin {
    /**
     * Cancelled in onDisable, which stops the timer's background thread along with the plugin.
     */
    Timer time =new Timer();
    /**
     * Set by registerConfig to the path of config.yml in the data folder.
     */
    public String rutaConfig;
    PluginDescriptionFile pdffile = this.getDescription();
    /**
     * Read from the plugin description and shown in the enable and disable messages.
     */
    public String version = pdffile.getVersion();
    /**
     * Each configuration stays null until its getter first loads it; each file field is set both
     * by its register step and by the first reload.
     */
    private FileConfiguration boosters = null;
    private File  boostersFile = null;
    private FileConfiguration playerdata = null;
    private File  playerdataFile = null;
    private File cooldownFile = null;
    private FileConfiguration cooldown = null;
    /**
     * Keyed by lowercase economy name or by alias with slashes removed, so several keys can point
     * to one file's configuration. An economy Gems with alias /gem gives keys gems and gem, both
     * mapped to the same object.
     */
    private Map<String, FileConfiguration> economiesConfig;
    /**
     * Only the keys are read, through getNames. Names keep their case, so Gems and gems would be
     * two entries.
     */
    private Map<String, String> economyNames;

    @Override
    public void onEnable() {
        // Runs before registerEconomies creates the Economies folder, so on a first start the map
        // is empty here and is rebuilt at that later step.
        loadEconomies();
        registerConfig();
        registerPlayerdata();
        registerBoosters();
        // requireNonNull throws when plugin.yml declares no vme command, which stops onEnable
        // before any listener below is registered.
        registerCommands();
        registerEconomies();
        registerCooldown();
        // Each listener receives this instance and reaches the shared data through its getters.
        getServer().getPluginManager().registerEvents(new RegisterData(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesAliases(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesRead(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesAdd(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesBooster(this), this);
        getServer().getPluginManager().registerEvents(new EconomieSet(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesGive(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesItem(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesPay(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesRemove(this), this);
        getServer().getPluginManager().registerEvents(new EconomiesWithdraw(this), this);
        getServer().getPluginManager().registerEvents(new HelpBalances(this), this);
        getServer().getPluginManager().registerEvents(new BoosterCooldownData(this), this);
        getServer().getPluginManager().registerEvents(new BoostersData(this), this);
        getServer().getPluginManager().registerEvents(new Data(this), this);
        getServer().getPluginManager().registerEvents(new CooldownBooster(this), this);
        // The placeholder expansion is registered only when PlaceholderAPI is already enabled at
        // this point.
        if (Bukkit.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new APIEconomies(this).register();
        }
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &bHas been enabled. Version: &f" + this.version));
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &bCreated by Kestrelwood"));

    }


    @Override
    public void onDisable() {
        time.cancel();
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &bHas been disabled. Version: &f" + this.version));
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &bCreated by Kestrelwood"));
    }
    public void registerCommands() {
        Objects.requireNonNull(getCommand("vme")).setExecutor(new EconomiesGCommands(this));
    }
    public void registerConfig() {
        File config = new File(this.getDataFolder(),"config.yml");
            rutaConfig = config.getPath();
        // Only a missing file gets the defaults; an existing config.yml is left as it is, even if
        // it lacks keys that the bundled copy has.
        if (!config.exists()) {
            this.getConfig().options().copyDefaults(true);
            this.saveConfig();
        }
    }
    public FileConfiguration getPlayerdata() {
        if(playerdata == null){
            reloadPlayerdata();
        }
        return playerdata;
    }

    public void reloadPlayerdata() {
        // The file is assigned only on the first load; later reloads read the same file again.
        if(playerdata == null){
            playerdataFile = new File(getDataFolder(),"playerdata.yml");

        }
        // A missing file gives an empty configuration rather than an error.
        playerdata = YamlConfiguration.loadConfiguration(playerdataFile);

        // requireNonNull throws when the jar lacks playerdata.yml. The bundled values become
        // defaults, so reads of absent keys fall back to them without writing them to disk.
        Reader defConfigStream = new InputStreamReader(Objects.requireNonNull(this.getResource("playerdata.yml")), StandardCharsets.UTF_8);
        if (defConfigStream!= null){
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            playerdata.setDefaults(defConfig);
        }
    }

    public void savePlayerdata() {
        try {
            // Writes the whole configuration. An IOException is printed and not passed on, so
            // callers cannot tell that the save failed.
            playerdata.save(playerdataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void registerPlayerdata() {
        playerdataFile = new File(getDataFolder(),"playerdata.yml");
        // When the file is absent, copyDefaults makes the save write the bundled defaults out as
        // the first playerdata.yml.
        if(!playerdataFile.exists()){
            this.getPlayerdata().options().copyDefaults(true);
            this.savePlayerdata();
        }
    }

    public FileConfiguration getBoosters() {
        if(boosters == null){
            // Same lazy pattern as playerdata, for boostersdata.yml, which holds the perm-boost
            // and temp-boost values per player and economy.
            reloadBoosters();
        }
        return boosters;
    }
    public void reloadBoosters() {
        if(boosters == null){
            boostersFile = new File(getDataFolder(),"boostersdata.yml");
        }

        boosters = YamlConfiguration.loadConfiguration(boostersFile);

        Reader defConfigStream = new InputStreamReader(Objects.requireNonNull(this.getResource("boostersdata.yml")), StandardCharsets.UTF_8);
        if (defConfigStream!= null){
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            boosters.setDefaults(defConfig);
        }
    }

    public void saveBoosters() {
        try {
            // An IOException is printed, not thrown, as in savePlayerdata.
            boosters.save(boostersFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void registerBoosters() {
        boostersFile = new File(getDataFolder(),"boostersdata.yml");
        // Writes the bundled boosters defaults only when no file exists yet.
        if(!boostersFile.exists()){
            this.getBoosters().options().copyDefaults(true);
            this.saveBoosters();
        }
    }
    public void loadEconomies(){
        // A fresh map on each call, so economies removed from disk disappear.
        economiesConfig = new HashMap<>();
        File configFolder = new File(getDataFolder(), "Economies");
        // A missing folder makes listFiles return null, which leaves the map empty.
        File[] files = configFolder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files != null) {
            for (File file : files) {
                FileConfiguration config = YamlConfiguration.loadConfiguration(file);
                // Each file needs a Config.Economies section; without it getConfigurationSection
                // returns null and loading throws.
                List<String> economies = new ArrayList<>(config.getConfigurationSection("Config.Economies").getKeys(false));
                for(String economy : economies){
                    String optionAliases = config.getString("Config.Economies."+economy+".aliases");
                    List<String> commandAliases = config.getStringList("Config.Economies."+economy+".command-aliases");
                    // A later file with the same lowercase name replaces the earlier entry, and
                    // listFiles fixes no order, so which file wins is not defined.
                    economiesConfig.put(economy.toLowerCase(), config);
                    // The aliases option is stored as the string "true" rather than a boolean. If
                    // the key is absent, getString returns null and the aliases are off.
                    if ("true".equalsIgnoreCase(optionAliases)) {
                        for (String alias : commandAliases) {
                            // Example: the alias /Gem is stored under the key gem.
                            economiesConfig.put(alias.toLowerCase().replace("/", ""), config);
                        }
                    }
                }
            }
        }
    }
    public List<FileConfiguration> getEconomies(){
        if(economiesConfig == null){
            this.loadEconomies();
        }
        // A new list with one entry per key, so a configuration appears once for its name and
        // again for each alias.
        return new ArrayList<>(economiesConfig.values());
    }
    public void registerNames(){
        economyNames = new HashMap<>();
        // Throws when config.yml has no Config.Economies section.
        List<String> configEconomiesName = new ArrayList<>(this.getConfig().getConfigurationSection("Config.Economies").getKeys(false));
        if(!configEconomiesName.isEmpty()){
            for(String configEconomy : this.getConfig().getConfigurationSection("Config.Economies").getKeys(false)){
                economyNames.put(configEconomy,configEconomy);
            }
        }
        File configFolder = new File(getDataFolder(), "Economies");
        File[] files = configFolder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files != null) {
            for(File file : files){
                FileConfiguration config = YamlConfiguration.loadConfiguration(file);
                for(String economy : config.getConfigurationSection("Config.Economies").getKeys(false)){
                    // Aliases are not added, so the name set holds only economy names.
                    economyNames.put(economy, economy);
                }
            }
        }
    }
    public Set<String> getNames(){
        if(economyNames == null) {
            this.registerNames();
        }
        // The returned set is a view of the current map; a later registerNames builds a new map,
        // and this set does not follow it.
        return economyNames.keySet();
    }
    public void reloadEconomies(){
        // When the folder already exists, only the map and the names are rebuilt from the files on
        // disk.
        File configFolder = new File(getDataFolder(), "Economies");
        if (!configFolder.exists()) {
            // The folder is only created when it is missing, so the listing that follows runs over
            // a newly made, empty directory; the bundled Gems.yml is then put back.
            configFolder.mkdir();
            for (File file : Objects.requireNonNull(configFolder.listFiles())) {
                    if (file.isFile() && file.getName().endsWith(".yml")) {
                        YamlConfiguration.loadConfiguration( new File(this.getDataFolder(),"Economies/"+file.getName()));
                        this.saveResource( "Economies/"+file.getName(),false);}
                }
            // With replace set to false, saveResource keeps any Gems.yml that is already there.
            this.saveResource("Economies/Gems.yml", false);
            }
            this.loadEconomies();
            this.registerNames();
    }
    /**
     * On a first start this creates the Economies folder with the bundled Gems.yml; on every start
     * it then rebuilds the economy map and the name set, so listeners see Gems at once.
     */
    public void registerEconomies() {
        String filePath = "Economies/Gems.yml";
        File configFolder = new File(getDataFolder(), "Economies");
        File configFile = new File(configFolder, "Economies/Gems.yml");
        if (!configFolder.exists()) {
            configFolder.mkdir();
            YamlConfiguration.loadConfiguration(configFile);
            this.saveResource(filePath,false);
    }
        this.loadEconomies();
        this.registerNames();
}
    public FileConfiguration getCooldown(){
        if(cooldown == null) {
            this.reloadCooldown();
        }
        return cooldown;
    }
    public void reloadCooldown() {
        if(cooldown == null){
            // Same lazy pattern as playerdata, for boosterscooldown.yml.
            cooldownFile = new File(getDataFolder(),"boosterscooldown.yml");
        }
        cooldown = YamlConfiguration.loadConfiguration(cooldownFile);

        // requireNonNull throws when the jar lacks boosterscooldown.yml; the bundled values serve
        // as defaults for absent keys.
        Reader defConfigStream = new InputStreamReader(Objects.requireNonNull(this.getResource("boosterscooldown.yml")), StandardCharsets.UTF_8);
        if (defConfigStream!= null){
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            cooldown.setDefaults(defConfig);
        }
    }

    public void saveCooldown() {
        try {
            // Errors are printed, not thrown, as in the other save methods.
            cooldown.save(cooldownFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void registerCooldown() {
        cooldownFile = new File(getDataFolder(),"boosterscooldown.yml");
        // Writes the bundled cooldown defaults only when no file exists yet.
        if(!cooldownFile.exists()){
            this.getCooldown().options().copyDefaults(true);
            this.saveCooldown();
        }
    }
}
