/*
 * Makes sure a player has a balance entry for an economy in the player-data configuration. When
 * Players.<uuid>.<economy> is unset, dataRegister records the player's name and a starting
 * balance, then saves. An existing balance is left untouched.
 */
package braneno.vmultieconomies.utils;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.MultiEconomies;

public class Data implements Listener {
    
    private final MultiEconomies main;
    public Data(MultiEconomies main){
        this.main = main;
    }
    public  void dataRegister(String commandSection, Player player) {
        FileConfiguration data = main.getPlayerdata();
        String playerUniqueID = String.valueOf(player.getUniqueId());


        if (!hasData(commandSection,player)) {
            data.set("Players." + playerUniqueID + ".name", player.getName());
            // The balance is the string "0", which APIEconomies reads with Double.parseDouble.
            data.set("Players." + playerUniqueID + "." + commandSection, "0");
            main.savePlayerdata();

        }
    }

    public boolean hasData(String commandSection,Player player){
        FileConfiguration data = main.getPlayerdata();
        String playerUniqueID = String.valueOf(player.getUniqueId());
        String path = "Players." + playerUniqueID + "." + commandSection;
        return data.isSet(path);
    }

}
