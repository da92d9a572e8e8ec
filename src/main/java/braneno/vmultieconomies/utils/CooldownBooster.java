/*
 * Works out how much time is left on a player's temporary booster for an economy. Both methods
 * read the start time in milliseconds and the length in seconds from the cooldown configuration
 * under Players.<uuid>.<economy>. They subtract the whole seconds already elapsed and build a text
 * of days, hours, minutes and seconds. The unit labels come from the main config and are
 * colour-translated. getCooldown also schedules a main-thread task, delayed by the full cooldown
 * length, which announces the end, sets the temporary boost back to "0", zeroes the timer entries
 * and saves both files. showCooldown only reads.
 */
package braneno.vmultieconomies.utils;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitScheduler;

import braneno.vmultieconomies.MultiEconomies;

public class CooldownBooster implements Listener {

    private final MultiEconomies main;
    public CooldownBooster(MultiEconomies main){
        this.main = main;
    }
    /**
     * Colour-translates the configured unit labels and the booster-ended message.
     */
    HexColor hexColor = new HexColor();
    /**
     * information supplies the message at
     * Config.Economies.<economy>.Messages.Booster.economy-booster-ended, which the expiry task
     * sends.
     */
    public String getCooldown(Player jugador,String commandSection,FileConfiguration information) {
        FileConfiguration cooldowns = main.getCooldown();
        FileConfiguration booster = main.getBoosters();
        FileConfiguration config = main.getConfig();
        String pathtime = "Players." + jugador.getUniqueId() + "." + commandSection + ".time";
        String cooldownEconomy = cooldowns.getString("Players." + jugador.getUniqueId() + "." + commandSection + ".cooldown");

        String days = hexColor.hex(config.getString("Config.V-MultiEconomies.time.days"));
        String hours = hexColor.hex(config.getString("Config.V-MultiEconomies.time.hours"));
        String minutes = hexColor.hex(config.getString("Config.V-MultiEconomies.time.minutes"));
        String seconds = hexColor.hex(config.getString("Config.V-MultiEconomies.time.seconds"));

        // Without a time entry nothing is computed or scheduled, and the result is "0".
        if (cooldowns.contains(pathtime)) {
            String time = "";
            String timecooldownString = cooldowns.getString(pathtime);
            long timecooldown = Long.valueOf(timecooldownString);
            long millis = System.currentTimeMillis();
            long cooldown = Long.parseLong(cooldownEconomy);
            long cooldownmil = cooldown * 1000;
            // Worked example: with a cooldown of 3725 s and 100500 ms elapsed, esperaDiv is 100
            // and esperatotalseg is 3625. That gives 60 minutes, 1 hour and 0 days before the
            // reductions below.
            long espera = millis - timecooldown;
            long esperaDiv = espera / 1000;
            long esperatotalseg = cooldown - esperaDiv;
            long esperatotalmin = esperatotalseg / 60;
            long esperatotalhour = esperatotalmin / 60;
            long esperatotaldays = esperatotalhour / 24;



            // The countdown counts as running only if the start plus the length is still in the
            // future and the start is not 0, the value written at registration and at reset.
            if (timecooldown + cooldownmil > millis && timecooldown != 0L) {
                if (esperatotalseg > 59) {
                    // Subtracting the whole minutes leaves seconds within an hour's minute. In the
                    // example, 3625 becomes 25.
                    esperatotalseg = esperatotalseg - 60 * esperatotalmin;
                }
                // Zero units are left out. Each larger unit is added in front with a space, so the
                // text reads from the largest unit down. The example gives "1<hours> 25<seconds>".
                if (esperatotalseg != 0) {
                    time = esperatotalseg + seconds;
                }
                if (esperatotalmin > 59) {
                    esperatotalmin = esperatotalmin - 60*esperatotalhour;
                }
                if (esperatotalmin > 0) {
                    time = esperatotalmin + minutes + " " + time;
                }
                if (esperatotalhour > 23) {
                    esperatotalhour = esperatotalhour - 24*esperatotaldays;
                }
                if (esperatotalhour > 0) {
                    time = esperatotalhour + hours + " " + time;
                }
                // Days are not reduced, so a long cooldown shows its full day count.
                if (esperatotaldays>0) {
                    time = esperatotaldays + days + " " + time;
                }

                // A one-element array lets both anonymous Runnables share and change the flag,
                // because captured locals must be effectively final.
                final boolean[] taskExecuted = {false}; // Bandera para controlar la ejecución de la tarea

                BukkitScheduler scheduler = Bukkit.getServer().getScheduler();

                scheduler.runTaskLater(main, new Runnable() {
                    @Override
                    public void run() {
                        // Verificar si la tarea ya se ejecutó
                        if (!taskExecuted[0]) {
                            // The boost is read again when the task runs, so a booster already
                            // reset to "0" is neither announced nor reset a second time.
                            String boost = booster.getString("Players." + jugador.getUniqueId() + "." + commandSection + ".temp-boost");

                            if (!boost.equalsIgnoreCase("0")) {

                                String message = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-ended"));
                                // The message is sent before the reset below, so %booster% still
                                // shows the temporary boost that is ending.
                                jugador.sendMessage(message.replaceAll("%economy_name%", commandSection).replaceAll("%booster%", Objects.requireNonNull(booster.getString("Players." + jugador.getUniqueId() + "." + commandSection + ".temp-boost"))));

                                booster.set("Players." + jugador.getUniqueId() + "." + commandSection + ".temp-boost", "0");
                                // Zeroing time and cooldown makes later calls from either method
                                // see no running countdown.
                                cooldowns.set("Players." + jugador.getUniqueId() + "." + commandSection + ".time", "0");
                                cooldowns.set("Players." + jugador.getUniqueId() + "." + commandSection + ".cooldown", "0");
                                main.saveBoosters();
                                main.saveCooldown();
                            }
                        }
                    }
                }, cooldown * 20);
                // Flips the shared flag one tick after the sync task, so it cannot run first on
                // its own thread and make the sync task skip the reset.
                scheduler.runTaskLaterAsynchronously(main, new Runnable() {
                    @Override
                    public void run() {
                        // Verificar si la tarea ya se ejecutó
                        if (!taskExecuted[0]) {
                            taskExecuted[0] = true;
                        }
                    }
                }, cooldown * 20 + 1); // 20 ticks equivalen a 1 segundo


                return time;
            }

            // The countdown has expired or was never started.
            return "0";
        }
        return "0";
    }

    /**
     * Expects the time and cooldown entries to exist and hold integers, as BoosterCooldownData and
     * the reset write them. Otherwise parsing throws NumberFormatException.
     */
    public String showCooldown(Player jugador,String commandSection){
        FileConfiguration cooldowns = main.getCooldown();
        FileConfiguration config = main.getConfig();


        String time = "";
        String pathtime = "Players." + jugador.getUniqueId() + "." + commandSection + ".time";
        String cooldownEconomy = cooldowns.getString("Players." + jugador.getUniqueId() + "." + commandSection + ".cooldown");

        String days = hexColor.hex(config.getString("Config.V-MultiEconomies.time.days"));
        String hours = hexColor.hex(config.getString("Config.V-MultiEconomies.time.hours"));
        String minutes = hexColor.hex(config.getString("Config.V-MultiEconomies.time.minutes"));
        String seconds = hexColor.hex(config.getString("Config.V-MultiEconomies.time.seconds"));

        String timecooldownString = cooldowns.getString(pathtime);
        long timecooldown = Long.valueOf(timecooldownString);
        long millis = System.currentTimeMillis();
        long cooldown = Long.parseLong(cooldownEconomy);
        long cooldownmil = cooldown * 1000;
        long espera = millis - timecooldown;
        long esperaDiv = espera / 1000;
        long esperatotalseg = cooldown - esperaDiv;
        long esperatotalmin = esperatotalseg / 60;
        long esperatotalhour = esperatotalmin / 60;
        long esperatotaldays = esperatotalhour / 24;


        // Same test as getCooldown. The unit reductions that follow match it too.
        if (timecooldown + cooldownmil> millis && timecooldown != 0) {
            if (esperatotalseg > 59) {
                esperatotalseg = esperatotalseg - 60 * esperatotalmin;
            }
            if (esperatotalseg != 0) {
                time = esperatotalseg + seconds;
            }
            if (esperatotalmin > 59) {
                esperatotalmin = esperatotalmin - 60*esperatotalhour;
            }
            if (esperatotalmin > 0) {
                time = esperatotalmin + minutes + " " + time;
            }
            if (esperatotalhour > 23) {
                esperatotalhour = esperatotalhour - 24*esperatotaldays;
            }
            if (esperatotalhour > 0) {
                time = esperatotalhour + hours + " " + time;
            }
            if (esperatotaldays>0) {
                time = esperatotaldays + days + " " + time;
            }


            return time;

        }


        // "∞" covers both an expired countdown and one that never started.
        return "∞";
    }
}
