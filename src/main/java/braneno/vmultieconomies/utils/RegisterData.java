/*
 * Makes sure each player has cooldown, booster and balance entries for every economy. register
 * runs on join and before each command the player sends. It goes through every key under
 * Config.Economies and then every name from main.getNames(), creating any missing entry through
 * BoosterCooldownData, BoostersData and Data. registerOnline runs the same pass for every player
 * online at the time of the call. Existing entries are skipped, so repeated passes never change
 * stored values.
 */
package braneno.vmultieconomies.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;

import braneno.vmultieconomies.MultiEconomies;

public class RegisterData implements Listener {

    private final MultiEconomies main;
    public RegisterData(MultiEconomies main){
        this.main = main;
    }
    @EventHandler
    public void registerDataJoin(PlayerJoinEvent e) {
        register(e.getPlayer());
    }
    @EventHandler
    public void registerDataCommand(PlayerCommandPreprocessEvent e) {
        // Command preprocessing fires before the command runs, so economies added while the player
        // is online get entries before the command is handled.
        register(e.getPlayer());
    }

    private void register(Player player){
        FileConfiguration config = main.getConfig();
        Set<String> listEconomies = main.getNames();
        BoosterCooldownData boosterCooldownData = new BoosterCooldownData(main);
        BoostersData boostersData = new BoostersData(main);
        Data data = new Data(main);

        // Config.Economies must exist as a section. Each missing entry is saved on its own, so a
        // new player with N economies can cause up to 3N file saves.
        for (String pathConfig : config.getConfigurationSection("Config.Economies").getKeys(false)) {

            if (!boosterCooldownData.hasData(pathConfig, player)) {
                boosterCooldownData.dataRegister(pathConfig, player);
            }
            if (!boostersData.hasData(pathConfig, player)) {
                boostersData.dataRegister(pathConfig, player);
            }
            if (!data.hasData(pathConfig, player)) {
                data.dataRegister(pathConfig, player);
            }
        }
        // Names that also appear in the config section are already set by the first loop, so
        // nothing is written for them here.
        for (String pathConfig : listEconomies) {

            if (!boosterCooldownData.hasData(pathConfig, player)) {
                boosterCooldownData.dataRegister(pathConfig, player);
            }
            if (!boostersData.hasData(pathConfig, player)) {
                boostersData.dataRegister(pathConfig, player);
            }
            if (!data.hasData(pathConfig, player)) {
                data.dataRegister(pathConfig, player);
            }
        }
    }
    /**
     * Covers players already online, who fire no join event.
     */
    public void registerOnline(){
        FileConfiguration config = main.getConfig();
        Set<String> listEconomies = main.getNames();
        BoosterCooldownData boosterCooldownData = new BoosterCooldownData(main);
        BoostersData boostersData = new BoostersData(main);
        Data data = new Data(main);

        List<Player> playerAll = new ArrayList<>(Bukkit.getOnlinePlayers());
        
        for (Player player : playerAll){
            for (String pathConfig : config.getConfigurationSection("Config.Economies").getKeys(false)) {

                if (!boosterCooldownData.hasData(pathConfig, player)) {
                    boosterCooldownData.dataRegister(pathConfig, player);
                }
                if (!boostersData.hasData(pathConfig, player)) {
                    boostersData.dataRegister(pathConfig, player);
                }
                if (!data.hasData(pathConfig, player)) {
                    data.dataRegister(pathConfig, player);
                }
            }
            for (String pathConfig : listEconomies) {

                if (!boosterCooldownData.hasData(pathConfig, player)) {
                    boosterCooldownData.dataRegister(pathConfig, player);
                }
                if (!boostersData.hasData(pathConfig, player)) {
                    boostersData.dataRegister(pathConfig, player);
                }
                if (!data.hasData(pathConfig, player)) {
                    data.dataRegister(pathConfig, player);
                }
            }
        }

    }
}
