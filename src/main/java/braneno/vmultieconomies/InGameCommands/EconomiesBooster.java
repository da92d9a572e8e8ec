/*
 * Handles the "boost", "booster" and "boosterall" subcommands of one economy, given the economy
 * name, that economy's config, the full command text and the sender. "boost" reports the sender's
 * stored boosters. "booster" sets a temporary or permanent booster for one named online player,
 * and "boosterall" does the same for every online player. Boosters are stored as text under
 * Players.<uuid>.<economy> in the boosters file, and a temporary one also writes a start time and
 * a length under the same path in the cooldown file. Each message comes from the economy config
 * with %economy_name% filled in, and any message whose text is "ignore" is not sent.
 */
package braneno.vmultieconomies.InGameCommands;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.MultiEconomies;
import braneno.vmultieconomies.utils.CooldownBooster;
import braneno.vmultieconomies.utils.HexColor;

/**
 * Implements Listener but declares no event handler; commands is called directly with an economy
 * name already chosen.
 */
public class EconomiesBooster implements Listener {

    private final MultiEconomies main;

    public EconomiesBooster(MultiEconomies main){this.main = main;}

    /**
     * getCommand must be the full typed text with its leading slash, since the first token is
     * compared to "/" + commandSection.
     */
    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {

        // Bukkit files
        FileConfiguration data = main.getBoosters();

        // Setup commands
        String[] splitCommand = getCommand.split(" ");

        // Variables
        HexColor hexColor = new HexColor();

        // Permissions
        String permissionAdmin = information.getString("Config.Economies." + commandSection + ".Permissions.permission-economy-booster");

        // Messages
        //- SendMessages
        String economyUSENONE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-incorrect").replace("%economy_name%", commandSection));
        // Every message is read and passed through hexColor.hex up front, before it is known which
        // subcommand runs.
        String economyUSEALLNONE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-boosterall-incorrect").replace("%economy_name%", commandSection));
        String economyUSETEMP = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-temp-incorrect").replace("%economy_name%", commandSection));
        String economyUSEPERM = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-perm-incorrect").replace("%economy_name%", commandSection));
        String economyUSEALLTEMP = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-boosterall-temp-incorrect").replace("%economy_name%", commandSection));
        String economyUSEALLPERM = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-boosterall-perm-incorrect").replace("%economy_name%", commandSection));
        String economyBoosterToPlayerTemp = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-to-player-temp").replace("%economy_name%", commandSection));
        String economyBoosterToPlayerPerm = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-to-player-perm").replace("%economy_name%", commandSection));
        String economyToAdminTemp = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-temp").replace("%economy_name%", commandSection));
        String economyToAdminPerm = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-perm").replace("%economy_name%", commandSection));
        String economyAllToAdminTemp = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-boosterall-temp").replace("%economy_name%", commandSection));
        String economyAllToAdminPerm = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-boosterall-perm").replace("%economy_name%", commandSection));
        String economyInvalidArguments = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-invalid-arguments").replace("%economy_name%", commandSection));
        String offlinePlayer = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-offline").replace("%economy_name%", commandSection));

        // "boost" shows the sender's own boosters and remaining time and reads no further
        // arguments.
        if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("boost")) {

            if (splitCommand.length >= 2) {
                // Other files
                CooldownBooster cooldown = new CooldownBooster(main);

                // SendMessages
                String boost = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-boost"));

                // Booster
                String getUUID = String.valueOf(Bukkit.getPlayer(player.getName()).getUniqueId());
                // Raw stored strings, filled into %perm% and %temp% exactly as written.
                String boosterPerm = data.getString("Players." + getUUID + "." + commandSection + ".perm-boost");
                String boosterTemp = data.getString("Players." + getUUID + "." + commandSection + ".temp-boost");

                // Sender
                if (!boost.equalsIgnoreCase("ignore")) {
                    // %booster% is the sum from boosterCount, and %time% comes from showCooldown
                    // for this economy.
                    player.sendMessage(boost.replace("%booster%", boosterCount(commandSection, player)).replace("%economy_name%", commandSection).replace("%time%", cooldown.showCooldown(player, commandSection)).replace("%temp%", boosterTemp).replace("%perm%", boosterPerm));
                }
            }

        } else if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("booster")) {

            // If /<Economy> booster is none
            if (splitCommand.length == 2) {
                // "/Gold booster" with nothing after it gets the general usage message.
                if (!economyUSENONE.equalsIgnoreCase("ignore")) {
                    player.sendMessage(economyUSENONE);
                }
                // Incorrect use of command with Temp
            } else if (splitCommand[2].equalsIgnoreCase("temp")){
                // Three to five tokens mean the temp form lacks a player, amount or time; seven or
                // more tokens match no branch and nothing is sent.
                if (splitCommand.length <= 5) {
                    if (!economyUSETEMP.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economyUSETEMP);
                    }
                    // Give only temporary boosters
                } else if (splitCommand.length == 6) {
                    // Without the permission the command is dropped with no message; the first and
                    // third token checks already hold on this path.
                    if (player.hasPermission(permissionAdmin) && splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[2].equalsIgnoreCase("temp")) {
                        Player onlinePlayer = Bukkit.getPlayer(splitCommand[3]);
                        if (onlinePlayer == null) {
                            if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                                player.sendMessage(offlinePlayer);
                            }
                        } else {
                            String playerOnline = Bukkit.getPlayer(splitCommand[3]).getName();
                            // Bukkit.getPlayer(String) also finds a player whose name only starts
                            // with the text, so this exact-name check treats "Ste" for "Steve" as
                            // offline.
                            if (playerOnline.equalsIgnoreCase(splitCommand[3])) {

                                // Any '-' in the amount or the time rejects the command, which
                                // blocks negative values, and so does an amount that is not a number.
                                if (splitCommand[4].contains("-") || splitCommand[5].contains("-") || !splitCommand[4].matches("\\d*\\.?\\d+")) {
                                    // With this pattern "2", "1.5" and ".5" pass while "5.", "1e3"
                                    // and "abc" fail; the time token is only checked for '-'.
                                    if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                                        player.sendMessage(economyInvalidArguments);
                                    }
                                } else {
                                    //Other files
                                    FileConfiguration cooldownBooster = main.getCooldown();
                                    CooldownBooster cooldown = new CooldownBooster(main);

                                    // Path
                                    String pathtime = "Players." + onlinePlayer.getUniqueId() + "." + commandSection + ".time";

                                    // Both outcomes of this check make the same writes and send
                                    // the same messages, so a running booster gets a new start
                                    // time and length either way.
                                    if (cooldown.getCooldown(onlinePlayer, commandSection, information).equals("0")) {
                                        // Time current
                                        long millis = System.currentTimeMillis();
                                        // The start time is the current wall-clock time in
                                        // milliseconds.
                                        cooldownBooster.set(pathtime, millis);
                                        // Every 's' is stripped from the time token, so "60s" is
                                        // stored as "60".
                                        cooldownBooster.set("Players." + onlinePlayer.getUniqueId() + "." + commandSection + ".cooldown", splitCommand[5].replace("s", ""));
                                        // The cooldown entries are written and saved before the
                                        // messages below build %time% from getCooldown.
                                        main.saveCooldown();

                                        //Bukkit files
                                        String getUUID = String.valueOf(Bukkit.getPlayer(splitCommand[3]).getUniqueId());

                                        // SendMessages
                                        if (!economyBoosterToPlayerTemp.equalsIgnoreCase("ignore")) {
                                            // The target and the sender each get their own
                                            // message; only the sender's copy fills %player%.
                                            Objects.requireNonNull(Bukkit.getPlayer(splitCommand[3])).sendMessage(economyBoosterToPlayerTemp.replace("%booster%", splitCommand[4]).replace("%time%", cooldown.getCooldown(onlinePlayer, commandSection, information)));
                                        }
                                        if (!economyToAdminTemp.equalsIgnoreCase("ignore")) {
                                            player.sendMessage(economyToAdminTemp.replace("%booster%", splitCommand[4]).replace("%player%", splitCommand[3]).replace("%time%", cooldown.getCooldown(onlinePlayer, commandSection, information)));
                                        }

                                        // Booster
                                        String realAmount = String.valueOf(new BigDecimal(splitCommand[4]));
                                        // Going through BigDecimal stores a normal form such as
                                        // "1.5".
                                        data.set("Players." + getUUID + "." + commandSection + ".temp-boost", realAmount);
                                        // set overwrites the previous temp-boost value, so a new
                                        // grant replaces the old amount rather than adding to it;
                                        // the file is saved straight away.
                                        main.saveBoosters();
                                    } else {
                                        // Time current
                                        long millis = System.currentTimeMillis();
                                        cooldownBooster.set(pathtime, millis);
                                        cooldownBooster.set("Players." + onlinePlayer.getUniqueId() + "." + commandSection + ".cooldown", splitCommand[5].replace("s", ""));
                                        main.saveCooldown();

                                        //Bukkit files
                                        String getUUID = String.valueOf(Bukkit.getPlayer(splitCommand[3]).getUniqueId());

                                        // SendMessages
                                        if (!economyBoosterToPlayerTemp.equalsIgnoreCase("ignore")) {
                                            Objects.requireNonNull(Bukkit.getPlayer(splitCommand[3])).sendMessage(economyBoosterToPlayerTemp.replace("%booster%", splitCommand[4]).replace("%time%", cooldown.getCooldown(onlinePlayer, commandSection, information)));
                                        }
                                        if (!economyToAdminTemp.equalsIgnoreCase("ignore")) {
                                            player.sendMessage(economyToAdminTemp.replace("%booster%", splitCommand[4]).replace("%player%", splitCommand[3]).replace("%time%", cooldown.getCooldown(onlinePlayer, commandSection, information)));
                                        }

                                        // Booster
                                        String realAmount = String.valueOf(new BigDecimal(splitCommand[4]));
                                        // new BigDecimal(".5") prints as "0.5", so ".5" and "0.5"
                                        // are stored alike.
                                        data.set("Players." + getUUID + "." + commandSection + ".temp-boost", realAmount);
                                        main.saveBoosters();
                                    }
                                }
                            } else {
                                // Reached when getPlayer found a player whose name differs from
                                // the typed one.
                                if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                                    player.sendMessage(offlinePlayer);
                                }
                            }
                        }
                    }
                }
                // Incorrect use of command with Perm
            } else if (splitCommand[2].equalsIgnoreCase("perm")){
                // Three or four tokens mean the perm form lacks a player or an amount.
                if (splitCommand.length <= 4) {
                    if (!economyUSEPERM.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economyUSEPERM);
                    }
                    // Give only permanent boosters
                } else if (splitCommand.length == 5 && player.hasPermission(permissionAdmin)) {
                    // Five tokens, e.g. "/Gold booster perm Steve 2"; the permission is part of
                    // the branch test, so an unpermitted sender gets no message.
                    Player onlinePlayer = Bukkit.getPlayer(splitCommand[3]);
                    if (onlinePlayer == null) {
                        if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                            player.sendMessage(offlinePlayer);
                        }
                    } else {
                        String playerOnline = Bukkit.getPlayer(splitCommand[3]).getName();
                        if (playerOnline.equalsIgnoreCase(splitCommand[3])) {
                            // Perm amounts that are negative, exactly "0" or not a number are
                            // rejected. "0.0" still passes.
                            if (splitCommand[4].contains("-") || splitCommand[4].equalsIgnoreCase("0") || !splitCommand[4].matches("\\d*\\.?\\d+")) {
                                if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                                    player.sendMessage(economyInvalidArguments);
                                }
                            } else {
                                //Bukkit files
                                String getUUID = String.valueOf(Bukkit.getPlayer(splitCommand[3]).getUniqueId());

                                // SendMessages
                                if (!economyBoosterToPlayerPerm.equalsIgnoreCase("ignore")) {
                                    // The perm messages carry no %time%, since a permanent booster
                                    // writes nothing to the cooldown file.
                                    Objects.requireNonNull(Bukkit.getPlayer(splitCommand[3])).sendMessage(economyBoosterToPlayerPerm.replace("%booster%", splitCommand[4]));
                                }
                                if (!economyToAdminPerm.equalsIgnoreCase("ignore")) {
                                    player.sendMessage(economyToAdminPerm.replace("%booster%", splitCommand[4]).replace("%player%", splitCommand[3]));
                                }

                                // Booster
                                String realAmount = String.valueOf(new BigDecimal(splitCommand[4]));
                                // Overwrites the player's permanent booster, which boosterCount
                                // adds to the temporary one.
                                data.set("Players." + getUUID + "." + commandSection + ".perm-boost", realAmount);
                                main.saveBoosters();
                            }
                        } else {
                            if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                                player.sendMessage(offlinePlayer);
                            }
                        }
                    }
                }
            }
        } else if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("boosterall")) {

            // If /<Economy> boosterall is none
            if (splitCommand.length == 2) {
                // "/Gold boosterall" with nothing after it gets the boosterall usage message.
                if (!economyUSEALLNONE.equalsIgnoreCase("ignore")) {
                    player.sendMessage(economyUSEALLNONE);
                }
                // Incorrect use of command with Temp
            } else if (splitCommand[2].equalsIgnoreCase("temp")){
                // The full form is "/Gold boosterall temp 2 60s", with the amount at 3 and the
                // time at 4; three or four tokens get the usage message.
                if (splitCommand.length <= 4) {
                    if (!economyUSEALLTEMP.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economyUSEALLTEMP);
                    }
                    // Give only temporary boosters
                } else if (splitCommand.length == 5) {
                    if (player.hasPermission(permissionAdmin) && splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[2].equalsIgnoreCase("temp")) {
                        // List player
                        List<Player> playerGet = new ArrayList<>(Bukkit.getOnlinePlayers());

                        // Same checks as the single-player temp form, shifted one position because
                        // there is no player name.
                        if (splitCommand[3].contains("-") || splitCommand[4].contains("-") || !splitCommand[3].matches("\\d*\\.?\\d+")) {
                            if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                                player.sendMessage(economyInvalidArguments);
                            }
                        } else {
                            // Each online player gets the amount and a fresh cooldown start, and
                            // both files are saved once per player.
                            for (int o = 0; o < playerGet.size(); o++) {
                                //Other files
                                FileConfiguration cooldownBooster = main.getCooldown();

                                // Tracker PlayerGet
                                int posPlayers = o + 1;
                                //Bukkit files
                                Player onlinePlayer = Bukkit.getPlayer(playerGet.get(o).getName());

                                assert onlinePlayer != null;
                                String getUUID = String.valueOf(onlinePlayer.getUniqueId());
                                //Other files
                                CooldownBooster cooldown = new CooldownBooster(main);
                                // Path
                                String pathtime = "Players." + playerGet.get(o).getUniqueId() + "." + commandSection + ".time";

                                // As in the single-player form, both outcomes write the same data;
                                // they differ only in whether the admin summary or the player's
                                // message is sent first.
                                if (cooldown.getCooldown(playerGet.get(o), commandSection, information).equals("0")) {
                                    // Time current
                                    long millis = System.currentTimeMillis();
                                    cooldownBooster.set(pathtime, millis);
                                    cooldownBooster.set("Players." + playerGet.get(o).getUniqueId() + "." + commandSection + ".cooldown", splitCommand[4].replace("s", ""));
                                    main.saveCooldown();

                                    // SendMessages
                                    if (posPlayers == playerGet.size()) {
                                        if (!economyAllToAdminTemp.equalsIgnoreCase("ignore")) {
                                            player.sendMessage(economyAllToAdminTemp.replace("%booster%", splitCommand[3]).replace("%time%", cooldown.getCooldown(playerGet.get(o), commandSection, information)));
                                        }
                                    }
                                    if (!economyBoosterToPlayerTemp.equalsIgnoreCase("ignore")) {
                                        Objects.requireNonNull(Bukkit.getPlayer(onlinePlayer.getName())).sendMessage(economyBoosterToPlayerTemp.replace("%booster%", splitCommand[3]).replace("%time%", cooldown.getCooldown(playerGet.get(o), commandSection, information)));
                                    }

                                    // Booster
                                    String realAmount = String.valueOf(new BigDecimal(splitCommand[3]));
                                    // Every online player's temp-boost is replaced with the same
                                    // normalised amount.
                                    data.set("Players." + getUUID + "." + commandSection + ".temp-boost", realAmount);
                                    main.saveBoosters();
                                } else {
                                    // Time current
                                    long millis = System.currentTimeMillis();
                                    cooldownBooster.set(pathtime, millis);
                                    cooldownBooster.set("Players." + playerGet.get(o).getUniqueId() + "." + commandSection + ".cooldown", splitCommand[4].replace("s", ""));
                                    main.saveCooldown();

                                    // SendMessages
                                    if (!economyBoosterToPlayerTemp.equalsIgnoreCase("ignore")) {
                                        Objects.requireNonNull(Bukkit.getPlayer(onlinePlayer.getName())).sendMessage(economyBoosterToPlayerTemp.replace("%booster%", splitCommand[3]).replace("%time%", cooldown.getCooldown(playerGet.get(o), commandSection, information)));
                                    }
                                    if (posPlayers == playerGet.size()) {
                                        if (!economyAllToAdminTemp.equalsIgnoreCase("ignore")) {
                                            player.sendMessage(economyAllToAdminTemp.replace("%booster%", splitCommand[3]).replace("%time%", cooldown.getCooldown(playerGet.get(o), commandSection, information)));
                                        }
                                    }

                                    // Booster
                                    String realAmount = String.valueOf(new BigDecimal(splitCommand[3]));
                                    data.set("Players." + getUUID + "." + commandSection + ".temp-boost", realAmount);
                                    main.saveBoosters();
                                }
                            }
                        }
                    }
                }
                // Incorrect use of command with Perm
            } else if (splitCommand[2].equalsIgnoreCase("perm")){
                // Token 2 was already read, so this only fires at exactly three tokens, "/Gold
                // boosterall perm".
                if (splitCommand.length <= 3) {
                    if (!economyUSEALLPERM.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economyUSEALLPERM);
                    }
                    // Give only permanent boosters
                } else if (splitCommand.length == 4) {
                    // Four tokens, e.g. "/Gold boosterall perm 2"; without the permission nothing
                    // is sent.
                    if (player.hasPermission(permissionAdmin) && splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[2].equalsIgnoreCase("perm")) {
                        // List player
                        List<Player> playerGet = new ArrayList<>(Bukkit.getOnlinePlayers());

                        // Only '-' and text that is not a number are rejected here, so a zero
                        // amount is allowed. The single-player perm command rejects zero.
                        if (splitCommand[3].contains("-") || !splitCommand[3].matches("\\d*\\.?\\d+")) {
                            if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                                player.sendMessage(economyInvalidArguments);
                            }
                        } else {
                            // Unlike the temp form, this loop touches neither the cooldown file
                            // nor %time%.
                            for (int o = 0; o < playerGet.size(); o++) {
                                // Tracker PlayerGet
                                int posPlayers = o + 1;
                                //Bukkit files
                                Player onlinePlayer = Bukkit.getPlayer(playerGet.get(o).getName());

                                assert onlinePlayer != null;
                                String getUUID = String.valueOf(onlinePlayer.getUniqueId());

                                // SendMessages
                                if (!economyBoosterToPlayerPerm.equalsIgnoreCase("ignore")) {
                                    Objects.requireNonNull(Bukkit.getPlayer(onlinePlayer.getName())).sendMessage(economyBoosterToPlayerPerm.replace("%booster%", splitCommand[3]));
                                }
                                // The admin summary is sent once, after the last online player's
                                // message.
                                if (posPlayers == playerGet.size()) {
                                    if (!economyAllToAdminPerm.equalsIgnoreCase("ignore")) {
                                        player.sendMessage(economyAllToAdminPerm.replace("%booster%", splitCommand[3]));
                                    }
                                }

                                // Booster
                                String realAmount = String.valueOf(new BigDecimal(splitCommand[3]));
                                // Overwrites every online player's permanent booster; players who
                                // are offline keep their stored value.
                                data.set("Players." + getUUID + "." + commandSection + ".perm-boost", realAmount);
                                main.saveBoosters();
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns the sum of the player's permanent and temporary booster for one economy, as a double
     * turned into text. A stored "0" counts as absent: perm "1.5" with temp "2" gives "3.5", and
     * perm "2" with temp "0" gives "2.0". Only the exact text "0" is skipped; "0.0" is still
     * parsed and added.
     */
    public  String boosterCount(String economy, Player player) {
        // Bukkit files
        FileConfiguration booster = main.getBoosters();

        // Getter UUID & Booster
        String getUUID = String.valueOf(player.getUniqueId());
        String boosterTemp = booster.getString("Players." + getUUID + "." + economy + ".temp-boost");
        String boosterPerm = booster.getString("Players." + getUUID + "." + economy + ".perm-boost");

        // Sender
        if (!boosterPerm.equalsIgnoreCase("0")) {
            if (!boosterTemp.equalsIgnoreCase("0")) {
                // Parsed as doubles, so "1.50" and "1.5" give the same total.
                double totalBooster = Double.parseDouble(boosterPerm) + Double.parseDouble(boosterTemp);
                return String.valueOf(totalBooster);
            } else {
                double totalBooster = Double.parseDouble(boosterPerm);
                return String.valueOf(totalBooster);
            }
        } else {
            assert boosterTemp != null;
            // Reached whenever perm is "0"; if temp is also "0" the result is "0.0".
            double totalBooster = Double.parseDouble(boosterTemp);
            return String.valueOf(totalBooster);
        }
    }
}
