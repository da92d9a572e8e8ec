/*
 * Resolves PlaceholderAPI placeholders under the "vmultieconomies" identifier, showing a player's
 * balances and boosters for each economy name returned by main.getNames(). onPlaceholderRequest
 * compares the requested identifier with every variant of each economy name in turn. Balances come
 * from the player-data configuration and booster values from the boosters configuration, both
 * stored under Players.<uuid>.<economy>. The balance variants differ only in formatting. Booster
 * requests return the stored string, the sum from boosterCount, or the time left from
 * CooldownBooster.
 */
package braneno.vmultieconomies.utils;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import braneno.vmultieconomies.MultiEconomies;

public class APIEconomies extends PlaceholderExpansion {

    private final MultiEconomies main;

    public APIEconomies(MultiEconomies plugin) {
        this.main = plugin;
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public String getAuthor() {
        return "ExampleDev";
    }

    @Override
    public String getIdentifier() {
        return "vmultieconomies";
    }

    @Override
    public String getVersion() {
        // Reports the plugin's own description version.
        return main.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {

        // An empty string makes the placeholder render as nothing instead of being left as raw
        // text.
        if (player == null){
            return "";
        }

        FileConfiguration data = main.getPlayerdata();
        FileConfiguration boost = main.getBoosters();
        // The UUID string is the second segment of every configuration path read below.
        String getUUID = String.valueOf(Objects.requireNonNull(player.getPlayer()).getUniqueId());
        FormatNumbers format = new FormatNumbers(main);

        HexColor hexColor = new HexColor();


        Set<String> economies = main.getNames();
        // Matching is case-insensitive and whole-string. The first matching variant returns, so
        // the loop only runs to its end for identifiers that no economy matches.
        for (String pathConfig : economies) {

            if (identifier.equalsIgnoreCase("balance_"+pathConfig)) {
                // The balance is stored as a string. floor then the int cast truncate it: 1234.99
                // gives "1234" and -1.5 gives "-2". Values above Integer.MAX_VALUE become
                // 2147483647.
                double amount = Double.parseDouble(Objects.requireNonNull(data.getString("Players." + getUUID + "." + pathConfig)));
                return String.valueOf((int) Math.floor(amount));
            }
            if (identifier.equalsIgnoreCase("balance_"+pathConfig+"_commas")){
                Locale locale = new Locale("en", "US");
                NumberFormat numberFormat = NumberFormat.getInstance(locale);
                // With no fraction digits, en-US NumberFormat rounds half-even and groups by
                // thousands, so 1234567.89 gives "1,234,568".
                numberFormat.setMaximumFractionDigits(0);
                numberFormat.setGroupingUsed(true);
                double amount = Double.parseDouble(Objects.requireNonNull(data.getString("Players." + getUUID + "." + pathConfig)));
                return numberFormat.format(amount).replace("$","");
            }
            if (identifier.equalsIgnoreCase("balance_"+pathConfig+"_commas_decimal")){
                Locale locale = new Locale("en", "US");
                NumberFormat numberFormat = NumberFormat.getInstance(locale);
                // Up to two decimals with trailing zeros dropped: 1234567.891 gives "1,234,567.89"
                // and 5.10 gives "5.1".
                numberFormat.setMaximumFractionDigits(2);
                numberFormat.setGroupingUsed(true);
                double amount = Double.parseDouble(Objects.requireNonNull(data.getString("Players." + getUUID + "." + pathConfig)));
                return numberFormat.format(amount).replace("$","");
            }
            if (identifier.equalsIgnoreCase("balance_"+pathConfig+"_formatted")){
                double balance = Double.parseDouble(Objects.requireNonNull(data.getString("Players." + getUUID + "." + pathConfig)));
                // Uses the configured suffix form from FormatNumbers. Colour codes in the suffix
                // are translated by hex.
                return hexColor.hex(format.formatValue(balance));
            }
            if (identifier.equalsIgnoreCase("balance_"+pathConfig+"_decimal")){
                Locale locale = new Locale("en", "US");
                NumberFormat numberFormat = NumberFormat.getInstance(locale);
                numberFormat.setMaximumFractionDigits(2);
                // Grouping is off, so 1234567.891 gives "1234567.89".
                numberFormat.setGroupingUsed(false);
                double amount = Double.parseDouble(Objects.requireNonNull(data.getString("Players." + getUUID + "." + pathConfig)));
                return numberFormat.format(amount).replace("$","");
            }
            if (identifier.equalsIgnoreCase("totalboost_" + pathConfig)) {
                return boosterCount(pathConfig, player.getPlayer());
            }
            if (identifier.equalsIgnoreCase("permboost_" + pathConfig)) {
                // Returns the stored string as is, or null when the player has no entry.
                return boost.getString("Players." + getUUID + "." + pathConfig + ".perm-boost");
            }
            if (identifier.equalsIgnoreCase("tempboost_" + pathConfig)) {
                return boost.getString("Players." + getUUID + "." + pathConfig + ".temp-boost");
            }
            if (identifier.equalsIgnoreCase("tempboost_" + pathConfig + "_time")) {
                CooldownBooster cooldown = new CooldownBooster(main);
                return cooldown.showCooldown(player.getPlayer(), pathConfig);
            }
        }
        // Null tells PlaceholderAPI the identifier is unknown, so the placeholder text stays
        // unchanged.
        return null;
    }

    /**
     * Adds the permanent and temporary boosts as floats and skips whichever one is the string "0".
     * For example, perm "1.5" and temp "0.5" give "2.0", while perm "0" and temp "0" give "0.0".
     * The result always has Float's decimal form.
     */
    public String boosterCount(String economy, Player player) {
        FileConfiguration booster = main.getBoosters();
        String getUUID = String.valueOf(player.getUniqueId());
        String boosterTemp = booster.getString("Players." + getUUID + "." + economy + ".temp-boost");
        String boosterPerm = booster.getString("Players." + getUUID + "." + economy + ".perm-boost");
        if (!boosterPerm.equalsIgnoreCase("0")) {
            if (!boosterTemp.equalsIgnoreCase("0")) {
                float totalBooster = Float.parseFloat(boosterPerm) + Float.parseFloat(boosterTemp);
                return String.valueOf(totalBooster);
            }
            float totalBooster = Float.parseFloat(boosterPerm);
            return String.valueOf(totalBooster);
        }
        assert boosterTemp != null;
        float totalBooster = Float.parseFloat(boosterTemp);
        return String.valueOf(totalBooster);
    }
}
