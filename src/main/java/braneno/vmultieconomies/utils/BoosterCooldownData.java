/*
 * Creates a player's entry for one economy in the cooldown configuration and checks whether it
 * exists. dataRegister writes the player's name plus a zero time and zero cooldown, then saves. It
 * only does this when hasData finds nothing at Players.<uuid>.<economy>, so an existing timer is
 * never overwritten.
 */
package braneno.vmultieconomies.utils;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.MultiEconomies;

public class BoosterCooldownData implements Listener {
    
    private final MultiEconomies main;
    public BoosterCooldownData(MultiEconomies main){
        this.main = main;
    }
    public  void dataRegister(String commandSection, Player player) {
        FileConfiguration data = main.getCooldown();
        String playerUniqueID = String.valueOf(player.getUniqueId());

        if (!hasData(commandSection, player)) {
            data.set("Players." + playerUniqueID + ".name", player.getName());
            // A time of 0 makes CooldownBooster treat the economy as having no running countdown.
            data.set("Players." + playerUniqueID + "." + commandSection + ".time", 0);
            data.set("Players." + playerUniqueID + "." + commandSection + ".cooldown", 0);
            main.saveCooldown();
        }
    }

    public boolean hasData(String commandSection, Player player) {
        FileConfiguration data = main.getCooldown();
        String playerUniqueID = String.valueOf(player.getUniqueId());
        String path = "Players." + playerUniqueID + "." + commandSection;
        return data.isSet(path);
    }
}
