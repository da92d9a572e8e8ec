/*
 * Creates a player's booster entry for one economy in the boosters configuration and checks
 * whether it exists. When Players.<uuid>.<economy> is unset, dataRegister records the name and
 * sets both boosts to "0", then saves. Existing boosts are left untouched.
 */
package braneno.vmultieconomies.utils;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.MultiEconomies;

public class BoostersData implements Listener {

    private final MultiEconomies main;
    public BoostersData(MultiEconomies main) {
        this.main = main;
    }


    public void dataRegister(String commandSection, Player player) {
        FileConfiguration data = main.getBoosters();
        String playerUniqueID = String.valueOf(player.getUniqueId());


        if (!hasData(commandSection,player)) {
            data.set("Players." + playerUniqueID + ".name", player.getName());
            // Boosts are stored as strings because APIEconomies.boosterCount and CooldownBooster
            // compare them with "0" before parsing.
            data.set("Players." + playerUniqueID + "." + commandSection + ".temp-boost", "0");
            data.set("Players." + playerUniqueID + "." + commandSection + ".perm-boost", "0");
            main.saveBoosters();

        }
    }

    public boolean hasData(String commandSection,Player player){
        FileConfiguration data = main.getBoosters();
        String playerUniqueID = String.valueOf(player.getUniqueId());
        String path = "Players." + playerUniqueID + "." + commandSection;
        return data.isSet(path);
    }

}
